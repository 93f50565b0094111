/*
 * Runs one form-encoded HTTP request on the calling thread and hands its headers and body to the
 * native callback. The request's name is a JSON object whose keys set up the call. Delivery
 * happens while holding the activity's pauseLock. In debug builds the connect indicator view is
 * removed through uiHandler.
 */
package net.pelvitec.sevenfw;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs one HTTP request described by request.name and passes the result to connectCallBack.
 * onConnectFinished also runs when there is no network or the JSON fails to parse.
 */
final class ConnectionRunnable implements Runnable {

    final sevenActivity activity;
	private final sevenActivity.ConnectRequest request;

	ConnectionRunnable(sevenActivity activity, sevenActivity.ConnectRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void run() {
        // Stays null when the JSON has no "url" key. In that case no HTTP request is made.
        String url = null;
        // Stays null only when the JSON parses, has no url, and the network is available. Then
        // connectCallBack is skipped, but onConnectFinished still runs.
        HttpConnection.HttpResponseHolder response = null;

        try {
            HashMap params = new HashMap();
            // A name that is not a JSON object throws here. The catch below turns that into a
            // failureCode response, so the caller still gets a callback.
            JSONObject json = new JSONObject(request.name);
            Iterator keys = json.keys();

            // "url" is the target, every other key becomes a request parameter
            while(keys.hasNext()) {
                String key = (String)keys.next();
                if(key.equals("url")) {
                    url = json.getString(key);
                } else {
                    params.put(key, json.getString(key));
                }
            }

            try {
                // These lines only log the body. An encoding failure is printed and the request
                // goes on. The second line shows the body URL-decoded.
                Debug.DebugLog.debug("HttpConnection", "rawPostBody:" + new String(this.request.data, "UTF-8"));
                Debug.DebugLog.debug("HttpConnection", "postBody:" + URLDecoder.decode(new String(this.request.data, "UTF-8"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(url != null) {
                Debug.DebugLog.info("sevenActivity", "connection:" + url);
            }

            // With no network, a response carrying unavailableCode is delivered and the method
            // returns early. Because that return skips the removal further down, debug builds
            // remove the indicator here.
            if(!HttpConnection.isNetworkAvailable()) {
                if(Debug.DEBUG) {
                    this.activity.uiHandler.post(new RemoveIndicatorRunnable(this));
                }

                response = new HttpConnection.HttpResponseHolder();
                response.setResultCode(HttpConnection.unavailableCode);
                // Uses the same lock as the normal delivery below.
                synchronized(this.activity.pauseLock) {
                    sevenActivity.connectCallBack(this.request.name, response.getHeaders(), response.getBody(), this.request.tag);
                }

                sevenActivity.onConnectFinished(this.activity);
                return;
            }

            if(url != null) {
                // Sends the parameters, the raw body, the form content type, the timeout and the
                // size from the request.
                response = HttpConnection.request(url, params, this.request.data, "application/x-www-form-urlencoded", this.request.timeout, this.request.size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response = new HttpConnection.HttpResponseHolder();
            response.setResultCode(HttpConnection.failureCode);
        }

        // Posted to the UI thread because Android views may only be changed there. This runs after
        // a success and after a parse failure alike.
        if(Debug.DEBUG) {
            this.activity.uiHandler.post(new RemoveIndicatorOnErrorRunnable(this));
        }

        synchronized(this.activity.pauseLock) {
            if(response != null) {
                sevenActivity.connectCallBack(this.request.name, response.getHeaders(), response.getBody(), this.request.tag);
            }
        }

        // Reached on every path that does not return early, even when no callback was made.
        sevenActivity.onConnectFinished(this.activity);
    }
}
