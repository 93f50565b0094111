/*
 * Opens the payment activity on a given URL after checking the network and moving onto the UI
 * thread. The public entry point reports a missing network through the native connector's web-view
 * error callback and stops. Otherwise it runs execute either directly or through runOnUiThread.
 * execute appends the map's entries to the URL as a query string and passes the URL and an
 * authentication flag to the activity as intent extras.
 */
package jp.renlarix.ndk.webview;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.Set;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;

public class SnwNdkView {

    public static final String param_title = "DIALOG_TITLE";

    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_IS_AUTHENTICATE = "is_authenticate";


    public static void SnwWebView(Activity currentActivity, String url,
                                               Map param) {

        // Defaults the authentication flag to false.
        SnwWebView(currentActivity, url, param, false);
    }

    public static void SnwWebView(final Activity currentActivity, final String url,
                                               final Map param, final boolean isAuthenticate) {


        // check network
        if(!SnwNdkNativeConnector.getInstance().isNetworkAvailable(currentActivity)) {
            SnwNdkNativeConnector.getInstance().callWebViewErrorCallback(-1, "Network is unavailable.");
            return;
        }

        // Comparing against the main looper's thread lets the activity start synchronously when
        // already on the UI thread, with no posting.
        if (Thread.currentThread().equals(currentActivity.getMainLooper().getThread())) {
            SnwNdkLog.d("current thread is ui thread");
            execute(currentActivity, url, param, isAuthenticate);

        } else {
            SnwNdkLog.d("current thread is not ui thread");
            SnwNdkLog.d("run on ui thread");
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    execute(currentActivity, url, param, isAuthenticate);
                }
            });
        }

    }

    static void execute(Activity currentActivity, String url, Map param, boolean isAuthenticate) {

        if(param != null && !param.isEmpty()) {

            // get parameters
            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, String>> entries = param.entrySet();

            // choose the query separator
            if(url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            for (Map.Entry<String, String> entry : entries) {
                builder.append(String.format("%s=%s&", entry.getKey(), entry.getValue()));
            }

            // Drops the trailing & that the loop leaves after the last pair.
            builder.setLength(builder.length() - 1);
            url  = String.format("%s%s", url, builder.toString());
        }

        Intent intent = new Intent(currentActivity, SnwNdkPaymentActivity.class);
        intent.putExtra(INTENT_KEY_IS_AUTHENTICATE, isAuthenticate);
        intent.putExtra(INTENT_KEY_URL, url);
        currentActivity.startActivity(intent);

    }
}
