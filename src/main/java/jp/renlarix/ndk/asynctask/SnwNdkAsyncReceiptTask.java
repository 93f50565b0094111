/*
 * Sends a string-response HTTP request in one of two ways. In the background, the context, status
 * code, body and original parameter go to native code. Through synchronizedExecute, the status
 * code and body come back as a JSON string. The status code is the one the response handler left
 * in the shared field during main().
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkAsyncReceiptTask extends SnwNdkAsyncTaskBase {

	public SnwNdkAsyncReceiptTask(final Context context, final String url, final String method, final String param) {

		super(context, url, method, param);

		handler = responseHandlerForString;
	}

	public void execute() {
		super.execute(new String[0]);
	}

	@Override
	protected void callback(final int statusCode, final Object result, final String param, final String callbackId) {
		callback(statusCode, (String) result, param, callbackId);
	}

	protected void callback(final int statusCode, final String result, final String param, final String callbackId) {

		callback(context, statusCode, result, param);
	}

	private native void callback(final Context context, final int statusCode, final String result, final String param);

	public String synchronizedExecute() {

		String result = (String) main();
		JSONObject json = new JSONObject();

		try {
			json.accumulate("statusCode", statusCode);
			// A null body, as after a failure, leaves "result" out of the JSON.
			json.accumulate("result", result);
		} catch (JSONException e) {
		}

		return json.toString();
	}

}
