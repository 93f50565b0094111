/*
 * Forwards one string and one int to a native call. Execution hops from the AsyncTask worker to
 * the main looper, so the native code runs on the UI thread and its int result is discarded.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkStringIntTask extends AsyncTask<Void, Void, Void>{

	Context context;
	String stringArg;
	int intArg;

	public SnwNdkStringIntTask(Context _context, String _stringArg, int _intArg){
		context = _context;
		stringArg = _stringArg;
		intArg = _intArg;
	}
	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				SnwNdkLog.d("Call AsyncTask method - SnwNdkStringIntTask");
				//Ndk呼び出し
				task(context, stringArg, intArg);
			}

		});
		return null;
	}

	final native int task(Context context , String _stringArg, int _intArg );
}
