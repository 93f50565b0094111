/*
 * Forwards a single string to a native call, which runs on the UI thread through a post to the
 * main looper. Unlike the sibling tasks, it writes no log line before calling.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class SnwNdkStringTask extends AsyncTask<Void, Void, Void>{
	Context context;
	String stringArg;

	public SnwNdkStringTask(Context _context, String _stringArg){
		context = _context;
		stringArg = _stringArg;
	}
	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				//Ndk呼び出し
				task(context, stringArg);
			}

		});
		return null;
	}

	final native int task(Context context , String _stringArg);
}
