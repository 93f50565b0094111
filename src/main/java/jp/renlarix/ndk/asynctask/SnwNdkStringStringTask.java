package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jp.renlarix.ndk.common.SnwNdkLog;

/**
 * Passes two strings to the native task in constructor order. The call runs on the main thread,
 * and the AsyncTask result is always null.
 */
public class SnwNdkStringStringTask extends AsyncTask<Void, Void, Void>{
	Context context;
	String strarg1;
	String strarg2;

	public SnwNdkStringStringTask(Context _context, String _strarg1, String _strarg2){
		context = _context;
		strarg1 = _strarg1;
		strarg2 = _strarg2;
	}
	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				SnwNdkLog.d("Call AsyncTask method - SnwNdkStringStringTask");
				//Ndk呼び出し
				task(context, strarg1, strarg2);
			}

		});
		return null;
	}

	final native int task(Context context , String _strarg1, String _strarg2 );
}
