/*
 * Base Activity for the SDK's web screens: subclasses can close themselves from URL handling and
 * build the same request headers the async tasks send.
 */
package jp.renlarix.ndk;

import android.app.Activity;

import java.util.Map;

import jp.renlarix.ndk.asynctask.SnwNdkAsyncTaskBase;

/**
 * SDK の WebView 画面の基底 Activity.<br>
 */
public class SnwNdkActivityBase extends Activity
{
	/**
	 * この画面を閉じる.<br>
	 *
	 * @return shouldOverrideUrlLoading の戻り値 ( URL を読み込ませない )
	 */
	protected boolean finishWebView()
	{
		finish();
		return true;
	}

	/**
	 * SnwNdkAsyncTaskBase と同じ共通ヘッダを作成する.<br>
	 *
	 * @return アクセストークンを取得できない場合は null
	 */
	protected Map<String , String> createHeader()
	{
		return SnwNdkAsyncTaskBase.createCommonHeader( this , false );
	}
}
