/*
 * Carries a context, guid, image type and kind into a native call. The background step only hands
 * a Runnable to the main thread's looper, so the native task runs on the UI thread.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkAvatarTask extends AsyncTask<Void, Void, Void> {
	Context context;
	String guid;
	String kind;
	String imageType;
	//コンストラクタ
	public SnwNdkAvatarTask(Context _context,  String _guid, String _imageType, String _kind) {
		context = _context;
		guid = _guid;
		imageType = _imageType;
		kind = _kind;
	}

	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				SnwNdkLog.d("Call AsyncTask method - SnwNdkAvatarTask");
				//Ndk呼び出し
				task(context, guid, imageType, kind);
			}

		});
		// Returns right after posting, so the AsyncTask completes before the native call has run
		// and its int result is dropped.
		return null;
	}

	final native int task(Context context , String guid, String type, String kind );
}
