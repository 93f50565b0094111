/*
 * Runs an HTTP request whose response body is read as raw bytes, in one of two ways. In the
 * background, the status code, bytes, byte count and parameter go to native code. Synchronously,
 * they come back as a JSON string. Both paths read the statusCode that the base class's response
 * handler stored during main().
 */
package jp.renlarix.ndk.asynctask;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkAsyncByteArrayTask extends SnwNdkAsyncTaskBase {

	public SnwNdkAsyncByteArrayTask(final Context context, final String url, final String method, final String param) {

		super(context, url, method, param);

		handler = responseHandlerForByteArray;
	}

	@Override
	protected void callback(final int statusCode, final Object result, final String param, final String callbackId) {

		callback(statusCode, (byte[]) result, param, callbackId);
	}

	protected void callback(final int statusCode, final byte[] result, final String param, final String callbackId) {

		// A null result, as when main() failed or gave up, is passed with a size of 0.
		callback(statusCode, result, result != null ? result.length : 0, param, callbackId);
	}

	private native void callback(final int statusCode, final byte[] result, final int resultSize, final String param, final String callbackId);

	public String synchronizedExecute() {
		byte[] result = (byte[]) main();
		JSONObject json = new JSONObject();

		try {
			json.accumulate("statusCode", statusCode);
			// a JSON array of the bytes; a failed request gives no "result"
			json.accumulate("result", result != null ? JSONObject.wrap(result) : null);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json.toString();
	}
}
