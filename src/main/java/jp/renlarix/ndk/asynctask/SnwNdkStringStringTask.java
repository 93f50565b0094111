/*
 * Forwards two strings, in constructor order, to a native call. doInBackground only posts a
 * Runnable to the main looper and returns null, so the native call runs later on the UI thread and
 * its int result goes unused.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkStringStringTask extends AsyncTask<Void, Void, Void>{
	Context context;
	String firstStringArg;
	String secondStringArg;

	public SnwNdkStringStringTask(Context _context, String _firstStringArg, String _secondStringArg){
		context = _context;
		firstStringArg = _firstStringArg;
		secondStringArg = _secondStringArg;
	}
	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				SnwNdkLog.d("Call AsyncTask method - SnwNdkStringStringTask");
				//Ndk呼び出し
				task(context, firstStringArg, secondStringArg);
			}

		});
		return null;
	}

	final native int task(Context context , String _firstStringArg, String _secondStringArg );
}
