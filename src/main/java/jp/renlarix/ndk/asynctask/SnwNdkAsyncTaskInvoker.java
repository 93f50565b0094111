/*
 * Lazily created singleton that starts an AsyncTask by posting its execute call to the main
 * looper. invoke can therefore be called from any thread, and it posts even when already on the
 * main thread.
 */
package jp.renlarix.ndk.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public final class SnwNdkAsyncTaskInvoker {

	private static SnwNdkAsyncTaskInvoker instance = null;

	private SnwNdkAsyncTaskInvoker() {
	}

	public static SnwNdkAsyncTaskInvoker getInstance() {
		if (instance == null) {
			instance = new SnwNdkAsyncTaskInvoker();
		}
		return instance;
	}

	public final void invoke(final AsyncTask task) {
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {
			@Override
			public void run() {
				task.execute(new Void[0]);
			}
		});
	}
}
