/*
 * Launch activity that loads the native library, moves saved files from the external save
 * directory into internal storage, then moves on to MainActivity or, in debug builds,
 * DebugLoginActivity. onCreate first creates the internal save directory. Migration is tried only
 * when that mkdir succeeds, so it runs once unless a failure deletes the directory again. In debug
 * builds, debug extras in the launching intent are copied to the next intent or pushed into native
 * flags. handleIntentData hands a 'json' extra to native code.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** 起動処理 */
public class BootActivity extends Activity {
	
	static{
		// Loaded in the static initializer so the native methods declared below are bound before
		// onCreate calls them.
		System.loadLibrary("SevenPortal");
	}	

	/**
	 * The intent this activity was launched with, set at the start of onCreate; it stays null
	 * until then.
	 */
	static Intent launchIntent = null;

    /**
     * Sends the launching intent's 'json' string extra to native code and removes it, so a later
     * call does not deliver it twice. Returns true only when that extra was present; false when
     * the intent has no extras or no 'json' entry.
     */
    static public boolean handleIntentData(Activity activity) {
		Intent intent =activity.getIntent();
		if (intent.getExtras() != null) {
			
			String json = intent.getStringExtra("json");
			
        	if (json != null) {
        		nativeSetReciveData(json);
        		
        		//bundleを解除
        		intent.removeExtra("json");

				return true;
            }
        }
		
		return false;
    }
    
	public native static void nativeSetReciveData(String recive_Data);
	public native static void nativeLoadDebugFlag();

    /**
     * Copies src to dst in 1024-byte chunks and returns true only when every read, write, flush
     * and close finished without an exception. Returns false without touching dst when src does
     * not exist; an existing dst is overwritten.
     */
    private static boolean copyFile(File src, File dst) {

        boolean ret = false;
        if (src.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            int read = 0, size = 1024;
            byte[] buf = new byte[size];
            try {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dst);
                while (true) {
                    read = fis.read(buf);
                    if (read == -1) {
                        break;
                    }
                    fos.write(buf, 0, read);
                }
                fos.flush();
                fis.close();
                fos.close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                        if (fos != null) fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the app's external files directory plus a trailing slash when external storage is
     * mounted, otherwise the internal files directory. Returns an empty string when the chosen
     * directory is null.
     */
    public final String getExternalPath() {
        String path = "";
        File sdFile = null;
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 外部ストレージがマウントされている場合はアプリ用外部ディレクトリ
            sdFile = getExternalFilesDir(null);
        } else {
            // マウントされていない場合は内部ディレクトリ
            sdFile = getFilesDir();
        }

        if (sdFile != null) {
            path = sdFile.getAbsolutePath() + "/";
        }

        return path;
    }

    public final String getInternalPath() {
        String path = "";

        File sdFile = getFilesDir();
        if (sdFile != null) {
            path = sdFile.getAbsolutePath() + "/";
        }
        return path;

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        launchIntent = this.getIntent();

        // ローカルセーブ移動処理

        // 内部セーブ作成ディレクトリ
        File intSaveDir = new File(getInternalPath() + "save");

        // mkdir returns false both when the directory already exists and when it cannot be
        // created, so migration is skipped in either case.
        if (intSaveDir.mkdir()) {
            // 外部セーブがある
            File extSaveDir = new File(getExternalPath() + "save");
            if (extSaveDir.exists()) {
                boolean result = true;
                File files[] = extSaveDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            continue;
                        }
                        File dst = new File(intSaveDir.getAbsolutePath() + "/" + files[i].getName());
                        // Copying goes on after a failure so every file is tried; any single
                        // failure marks the whole migration as failed.
                        if (copyFile(files[i], dst) == false) {
                            result = false;
                        }
                    }
                }
                // On failure the partial internal copy and its directory are removed, so the next
                // launch's mkdir succeeds and retries the migration; external files are left
                // alone. The dialog then offers a retry or deleting play data, and onCreate
                // returns without starting the next screen.
                if (result == false) {
                    // コピーが失敗
                    files = intSaveDir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                    }
                    intSaveDir.delete();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("プレイデータエラー");
                    TextView tv = new TextView(this);
                    tv.setTextColor(0xffffffff);
                    tv.setTextSize(12);
                    tv.setText("プレイデータの書き込みに失敗しました。\n\n端末の空き容量を確保してリトライするか\nローカルセーブデータを削除してください。\n\n※ローカルセーブデータを削除した場合、\n一部の遊技情報が削除される場合があります。");
                    builder.setView(tv);
                    builder.setOnCancelListener(new BootCancelListener(this));

                    builder.setPositiveButton("リトライ", new RestartAppListener(this));
                    builder.setNegativeButton("プレイデータを削除", new BootSaveResetListener(this));
                    builder.show();
                    return;
                }
                
                // files still holds the external listing here, so the external originals are
                // deleted only after every copy succeeded. Skipped subdirectories stay, and a
                // non-empty directory is not removed by delete.
                if (files != null) {
                    // 移動完了.
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                // 外部セーブディレクトリ削除.
                extSaveDir.delete();
            }
        }

        nativeLoadDebugFlag();

        Intent intent = new Intent(this, MainActivity.class);

	    // In debug builds, a launch without a 'json' extra goes to the debug login screen. With
	    // one, each boolean debug extra is either copied to the MainActivity intent or applied to
	    // a native flag or Debug field, then removed from the launching intent.
	    if (Debug.DEBUG || Debug.FORCE_APP_CONNECT) {
	    	if (getIntent().hasExtra("json") == false) {
				intent = new Intent(this, DebugLoginActivity.class);
	    	}
			else {
				// jsonがある場合はデバッグ設定をIntentから引き継ぐ
				if (getIntent().hasExtra("xwalk"))
				{
					intent.putExtra("xwalk", getIntent().getBooleanExtra("xwalk", false));
					getIntent().removeExtra("xwalk");
				}
				if (getIntent().hasExtra("memory"))
				{
					intent.putExtra("memory", getIntent().getBooleanExtra("memory", false));
					getIntent().removeExtra("memory");
				}
				if (getIntent().hasExtra("connect"))
				{
					DebugLoginActivity.nativeSetDebugConnectCheckFlag(getIntent().getBooleanExtra("connect", false));
					getIntent().removeExtra("connect");
				}
				if (getIntent().hasExtra("menunative"))
				{
					DebugLoginActivity.nativeSetDebugDrawMenuNativeFlag(getIntent().getBooleanExtra("menunative", false));
					getIntent().removeExtra("menunative");
				}
				if (getIntent().hasExtra("surface"))
				{
					Debug.removeSurfaceFlag = getIntent().getBooleanExtra("surface", false);
					getIntent().removeExtra("surface");
				}
				if (getIntent().hasExtra("battery"))
				{
					DebugLoginActivity.nativeSetUseBatteryLevelFlag(getIntent().getBooleanExtra("battery", false));
					getIntent().removeExtra("battery");
				}
				if (getIntent().hasExtra("store"))
				{
					DebugLoginActivity.nativeSetUseStoreSaveFlag(getIntent().getBooleanExtra("store", false));
					getIntent().removeExtra("store");
				}
				if (getIntent().hasExtra("flag"))
				{
					sevenActivity.nativeDebugNoPFLoginFlag(getIntent().getBooleanExtra("flag", false));
					getIntent().removeExtra("flag");
				}
            }
	    }

		// Remaining extras, including 'json', are copied to the next intent before
		// handleIntentData strips 'json' from the launching intent, so the next activity still
		// receives it. Debug keys removed above are not copied twice.
		if (getIntent().getExtras() != null) {
		Debug.DebugLog.info("sevenActivity","@@@ BootActivityt onCreate");
			intent.putExtras(getIntent().getExtras());
		
			handleIntentData(this);
		}

		startActivity(intent);		//intentはMainActivityかDebugLoginActivity
		// finish removes this activity, so backing out of the next screen does not return here.
		finish();
	}	
}
