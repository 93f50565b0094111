/*
 * AsyncTask that runs the native authenticate call on a background thread with the context, app ID
 * and options given at construction. Its result is always null, so nothing is reported back
 * through AsyncTask.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;
import android.os.AsyncTask;

public class SnwNdkAuthenticateTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String appId;
	private String options;

	public SnwNdkAuthenticateTask(final Context context, final String appId, final String options) {
		super();

		this.context = context;
		this.appId = appId;
		this.options = options;
	}

	@Override
	protected Void doInBackground(final Void... params) {

		authenticate(context, appId, options);

		return null;
	}

	private native void authenticate(final Context context, final String appId, final String options);
}
