/*
 * Debug login screen that shows the connection environment, the app and portal versions, a spinner
 * of previously used ids and checkboxes for debug options. Saved ids live in the 'debug_id'
 * SharedPreferences file as the last id plus a comma-separated list. saveDebugId adds to that list
 * and onCreate reads it to fill the spinner. startMainActivity applies the checkbox values as
 * intent extras and through native setters, then finishes this screen.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import jp.quadenor.next.asn0026.R;

public class DebugLoginActivity extends Activity {
	
	public static native void nativeSetDebugConnectCheckFlag(boolean connect_check);
	public static native void nativeSetDebugDrawMenuNativeFlag(boolean menu_native);
	public static native void nativeSetUseBatteryLevelFlag(boolean useBatteryLevel);
	public static native void nativeSetUseStoreSaveFlag(boolean useStoreSave);
	public static native boolean nativeUseNative();

	public static String getVersionName(Context context){
		PackageManager pm = context.getPackageManager();
		String versionName = ""; 
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// If the package lookup fails, the empty string set above is returned.
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	//IDを保存し, 保存済みIDの一覧に追加する.
	static void saveDebugId(DebugLoginActivity activity, String id) {
		// Stores id as the last-used id first, then rebuilds the stored list.
		SharedPreferences saved = activity.getSharedPreferences("debug_id", MODE_PRIVATE);
		saved.edit().putString("debug_id", id).commit();

		String ids[] = activity.getSavedDebugIds();
		StringBuilder builder = new StringBuilder();
		boolean isNew = true;
		// split on an empty list yields a single empty entry, so an empty ids[0] means nothing was
		// saved. Otherwise every saved id is written back with a trailing comma, and id is
		// appended only if new. Example: list "a,b" and id "c" gives "a,b,c"; id "a" gives "a,b,",
		// whose trailing empty entry split later drops.
		if( ids[0].equals("") == false ) {
			for( String saved_id : ids ) {
				if( id.equals(saved_id) ) {
					isNew = false;
				}
				builder.append(saved_id + ",");
			}
			if( isNew ) {
				builder.append(id);
			}
		} else {
			builder.append(id);
		}
		saved.edit().putString("debug_id_list", builder.toString()).commit();
	}

	//デバッグ設定を反映してMainActivityを起動する.
	static void startMainActivity(DebugLoginActivity activity, String id, boolean noPfLogin) {
		// Hides the soft keyboard opened for editText1 before leaving the screen.
		InputMethodManager imm = (InputMethodManager)activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.findViewById(R.id.editText1).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		CheckBox enable_xwalk = (CheckBox)activity.findViewById(R.id.enable_xwalk);
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("flag", noPfLogin);
		intent.putExtra("xwalk", enable_xwalk.isChecked());
		// noPfLogin is both sent as the 'flag' extra and set natively at once. The other options
		// are split the same way: xwalk and memory become extras, the rest go to native setters or
		// Debug fields.
		sevenActivity.nativeDebugNoPFLoginFlag(noPfLogin);
		intent.putExtra("memory", ((CheckBox)activity.findViewById(R.id.show_memory)).isChecked());
		nativeSetDebugConnectCheckFlag(((CheckBox)activity.findViewById(R.id.connect_error_ignored)).isChecked());
		nativeSetDebugDrawMenuNativeFlag(((CheckBox)activity.findViewById(R.id.check_draw_menu_native)).isChecked());
		Debug.removeSurfaceFlag = ((CheckBox)activity.findViewById(R.id.check_remove_surface)).isChecked();
		nativeSetUseBatteryLevelFlag(((CheckBox)activity.findViewById(R.id.check_use_battery_level)).isChecked());
		nativeSetUseStoreSaveFlag(((CheckBox)activity.findViewById(R.id.check_use_store_save_data)).isChecked());
		// Extras of the intent that opened this screen are copied last, so any key present in both
		// overrides the value put above.
		if( activity.getIntent().getExtras() != null ) {
			intent.putExtras(activity.getIntent().getExtras());
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.title_layout);

		if (Debug.FORCE_APP_CONNECT) {
			//アプリから接続する場合はbutton2を非表示にする
			Button btn2 = (Button)findViewById(R.id.button2);
			btn2.setVisibility(Button.INVISIBLE);
		}

		//接続先の表示.
		TextView title = (TextView)findViewById(R.id.envName);
		// Values outside 0 to 4 leave the label's text and colour as the layout set them.
		switch (Debug.CONNECT_ENV) {
		case 0:	//商用
			title.setText("商用");
			title.setTextColor(Color.RED);
			break;
		case 1:	//ステージング
			title.setText("ステージング");
			title.setTextColor(Color.BLUE);
			break;
		case 2:	//開発
			title.setText("開発");
			title.setTextColor(Color.BLACK);
			break;
		case 3:	//審査
			title.setText("審査");
			title.setTextColor(Color.MAGENTA);
			break;
		case 4:	//アプリ開発
			title.setText("アプリ開発");
			title.setTextColor(Color.YELLOW);
			break;
		default:	//不明
			break;
		}

		//バージョンの表示
		TextView version = (TextView)findViewById(R.id.versionName);
		version.setText("Ver:" + getVersionName(this));
		version.setVisibility(TextView.VISIBLE);

		//PortalLibVerの表示
		TextView pfver = (TextView)findViewById(R.id.portalVersion);
		pfver.setText("PortalVer:" + Debug.PORTAL_VERSION);
		pfver.setVisibility(TextView.VISIBLE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner spinner = (Spinner) findViewById(R.id.spinner1);

		// Empty entries are skipped so the spinner lists only real ids.
		final String ids[] = getSavedDebugIds();
		if( ids[0].equals("") == false ) {
			for( String id : ids ) {
				if( id.equals("") == false ) {
					adapter.add(id);
				}
			}
		}

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new DebugLoginSpinnerListener(this));

		SharedPreferences saved = getSharedPreferences("debug_id", MODE_PRIVATE);
		String last_id = saved.getString("debug_id", "");
		// When last_id is not in the adapter, getPosition returns -1.
		if( last_id.equals("") == false ) {
			spinner.setSelection(adapter.getPosition(last_id));
			EditText edit = (EditText)findViewById(R.id.editText1);
			edit.setText(last_id);
		}

		//イベント追加.
		Button btn2 = (Button)findViewById(R.id.button2);
		btn2.setOnClickListener(new DebugLoginClickListener(this));
		Button btn3 = (Button)findViewById(R.id.button3);
		btn3.setOnClickListener(new LoginClickListener(this));

		//ボタンの初期状態設定
		CheckBox check = (CheckBox)findViewById(R.id.check_draw_menu_native);
		// Checkbox defaults come from native state here. The checks below force options off when
		// SevenApplication reports them unsupported, and never force one on.
		check.setChecked(nativeUseNative());

		// 音量キーで音楽ストリームを操作する.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	    if( SevenApplication.isSupportedDevice() == false ) {
	        CheckBox enable_xwalk = (CheckBox)findViewById(R.id.enable_xwalk);
	        enable_xwalk.setChecked(false);
	    }
        if( SevenApplication.isLowFlag() == false ) {
            CheckBox battery = (CheckBox)findViewById(R.id.check_use_battery_level);
            battery.setChecked(false);
        }
        if( SevenApplication.isEnabledFlag() == false ) {
            CheckBox store = (CheckBox)findViewById(R.id.check_use_store_save_data);
            store.setChecked(false);
        }
	}

	/**
	 * Splits the stored comma-separated list into ids. An empty or missing list yields one empty
	 * string, which callers test through ids[0].
	 */
	final String[] getSavedDebugIds() {
		SharedPreferences saved = getSharedPreferences("debug_id", MODE_PRIVATE);
		String id_list = saved.getString("debug_id_list", "");

		return id_list.split(",");
	}
}
