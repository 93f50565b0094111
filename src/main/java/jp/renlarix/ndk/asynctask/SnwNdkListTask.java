/*
 * Passes a guid with a page size and start offset to a native call. The call is posted from the
 * AsyncTask worker to the main looper, so it runs on the UI thread, and doInBackground returns
 * null without waiting for it.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkListTask extends AsyncTask<Void, Void, Void>{

	Context context;
	String guid;
	int startIndex;
	int count;
	//コンストラクタ
	public SnwNdkListTask(Context _context, String _guid, int _count, int _startIndex){
		context = _context;
		guid = _guid;
		count = _count;
		startIndex = _startIndex;
	}

	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				SnwNdkLog.d("Call AsyncTask method - SnwNdkListTask");
				//Ndk呼び出し
				task(context, guid, count, startIndex);
			}

		});
		return null;
	}

	final native int task(Context context , String guid, int _count, int _startIndex );
}
