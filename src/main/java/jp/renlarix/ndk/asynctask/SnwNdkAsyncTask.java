/*
 * General string-response HTTP request. Run in the background, it hands the status code, body,
 * parameter and callback ID to native code. Run synchronously, it returns "statusCode" and
 * "result" as a JSON string.
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkAsyncTask extends SnwNdkAsyncTaskBase {

	public SnwNdkAsyncTask(final Context context, final String url, final String method, final String param) {

		super(context, url, method, param);

		handler = responseHandlerForString;
	}

	@Override
	protected void callback(final int statusCode, final Object result, final String param, final String callbackId) {

		callback(statusCode, (String) result, param, callbackId);
	}

	protected native void callback(final int statusCode, final String result, final String param, final String callbackId);

	public String synchronizedExecute() {

		String result = (String) main();
		JSONObject json = new JSONObject();

		try {
			json.accumulate("statusCode", statusCode);
			json.accumulate("result", result);
		} catch (JSONException e) {
		}

		return json.toString();
	}

	public String synchronizedExecuteForAuth() {

		// Marks this call as fetching the access token, which stops main() from retrying on a 401.
		isGetAccessToken = true;

		return synchronizedExecute();
	}

}
