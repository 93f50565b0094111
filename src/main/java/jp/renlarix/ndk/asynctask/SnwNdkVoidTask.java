/*
 * Makes a native call with only a context, posted from the AsyncTask worker to the main looper so
 * it runs on the UI thread; the native int result is ignored.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class SnwNdkVoidTask extends AsyncTask<Void, Void, Void>{

	Context context;
	//コンストラクタ
	public SnwNdkVoidTask(Context _context){
		context = _context;
	}

	@Override
	protected Void doInBackground(Void... args) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				//Ndk呼び出し
				task(context);
			}

		});
		return null;
	}
	final native int task(Context context );
}
