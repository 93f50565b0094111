/*
 * Runs a string-response HTTP request in the background. When it finishes, the context, status
 * code and body go to native code together with the payment type and product ID stored at
 * construction. These take the place of the param and callback ID that the base class supplies.
 */
package jp.renlarix.ndk.asynctask;

import android.app.Activity;
import android.content.Context;

import jp.renlarix.ndk.common.SnwNdkLog;

public class SnwNdkAsyncPaymentTask extends SnwNdkAsyncTaskBase {

	private int paymentType;
	private String productId;

	public SnwNdkAsyncPaymentTask(final Activity activity, final String url, final String method,
		final String param, final int paymentType, final String productId) {

		super(activity, url, method, param);

		this.paymentType = paymentType;
		this.productId = productId;

		handler = responseHandlerForString;
	}

	public void execute() {
		// Calls AsyncTask's varargs execute directly, so callbackId keeps its default of null.
		super.execute(new String[0]);
	}

	@Override
	protected void callback(final int statusCode, final Object result, final String param, final String callbackId) {
		callback(statusCode, (String) result, param, callbackId);
	}

	protected void callback(final int statusCode, final String result, final String param, final String callbackId) {

		SnwNdkLog.d("SnwNdkAsyncPaymentTask#callback : " + result);

		// The body is logged before the native hand-off.
		callback(context, statusCode, result, paymentType, productId);
	}

	private native void callback(final Context context, final int statusCode, final String result,
		final int paymentType, final String productId);
}
