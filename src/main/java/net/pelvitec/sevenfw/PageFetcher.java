package net.pelvitec.sevenfw;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class PageFetcher implements Runnable {
    /**
     * Gives access, through viewRef, to the view whose delegate, handler and flags this task reads
     * and updates.
     */
    final CustomRootWebView.SnwWebViewClient client;
    /**
     * Only logged; the request itself goes to targetUrl.
     */
    private final String requestUrl;
    private final String targetUrl;
    /**
     * Sent unchanged on the first request and on every redirect hop.
     */
    private final String referer;
    private final String sevenUrl;

    PageFetcher(CustomRootWebView.SnwWebViewClient client, String requestUrl, String targetUrl, String referer, String sevenUrl) {
        this.client = client;
        this.requestUrl = requestUrl;
        this.targetUrl = targetUrl;
        this.referer = referer;
        this.sevenUrl = sevenUrl;
    }

    @Override
    public final void run() {
        HttpsURLConnection connection = null;
        BufferedReader reader = null;
        try {
            Debug.DebugLog.debug("snwWebViewClient", "RunUrl:" + this.requestUrl);
            URL url = new URL(this.targetUrl);
            connection = (HttpsURLConnection) url.openConnection();

            // Cookies are looked up once for targetUrl, and the same string is sent on every later
            // hop.
            String cookies = CookieManager.getInstance().getCookie(this.targetUrl);
            connection.setRequestProperty("Cookie", cookies);
            Debug.DebugLog.debug("WebViewClient", "Referer:" + this.referer);
            connection.setRequestProperty("Referer", this.referer);
            connection.setInstanceFollowRedirects(false);

            int retryCount = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                // Above API level 13 each connection asks the server to close it after the
                // response instead of keeping it alive.
                connection.setRequestProperty("Connection", "close");
            }
            connection.connect();

            int status = connection.getResponseCode();
            boolean redirect = false;

            // Only 301, 302 and 303 count as redirects, so a 307 or a 404 leaves redirect false
            // and goes straight to the reading step.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
            }

            // At most CustomRootWebView.retryCount hops are followed; if the limit is reached
            // while the response is still a redirect, that 3xx response goes on to the reading
            // step.
            while (redirect && retryCount < CustomRootWebView.retryCount) {

                String newUrl = connection.getHeaderField("Location");

                if (newUrl != null) {
                    if (newUrl.startsWith("seven://")) {
                        Debug.DebugLog.debug("NewSeven", "launch");

                        if (this.client.viewRef.get().getDelegate() != null) {
                            this.client.viewRef.get().getDelegate().onSevenLaunch(newUrl);
                        }
                        this.client.viewRef.get().redirecting = false;
                        WebViewHolder.getInstance().setUrl(sevenUrl);
                        WebViewHolder.getInstance().setRetryUrl("");
                        return;
                    }
                    if (newUrl.startsWith("cacheclear://")) {
                        WebView v = (WebView) this.client.viewRef.get().webView;
                        v.clearCache(true);
                        v.reload();
                        return;
                    }
                }
                url = new URL(newUrl);
                // The previous connection is closed before a new one is opened for the Location
                // target with the same headers as the first request.
                connection.disconnect();
                connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestProperty("Cookie", cookies);
                Debug.DebugLog.debug("WebViewClient", "Referer:" + this.referer);
                connection.setRequestProperty("Referer", this.referer);
                connection.setInstanceFollowRedirects(false);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    connection.setRequestProperty("Connection", "close");
                }
                connection.connect();
                status = connection.getResponseCode();

                if (status != HttpURLConnection.HTTP_OK) {
                    redirect = status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER;
                } else {
                    redirect = false;
                }
                // Counts each hop that is followed; a 200 ends the loop early because redirect is
                // set to false.
                retryCount++;
            }

            // Response Check
            Debug.DebugLog.debug("WebViewResponseCode", "getURL():" + connection.getURL());
            Debug.DebugLog.debug("WebViewResponseCode", "" + connection.getResponseCode());
            Debug.DebugLog.debug("WebViewReponseMsg", connection.getResponseMessage());
            Map<String, List<String>> header = connection.getHeaderFields();
            if (header != null) {
                for (Map.Entry<String, List<String>> entry : header.entrySet()) {
                    Debug.DebugLog.debug("WebViewResponseHeader", "key:" + entry.getKey());
                    // Cookie values carry session data and stay out of the log
                    if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                        continue;
                    }
                    for (String sv : entry.getValue()) {
                        Debug.DebugLog.debug("WebViewResponseHeader", "value:" + sv);
                    }
                }
            }
            // For a status of 400 or above, getInputStream throws an IOException, so such a page
            // ends in the catch block with onPageError and never reaches ResultDelivery.
            InputStream in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line;

            // readLine drops each line ending and a \n is added after every line, so "a\r\nb"
            // becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            String sResult = builder.toString();

            // Display happens on the handler's thread. The connection is passed along so that the
            // final URL after redirects is used there. A view that is gone by now gets nothing.
            if (this.client.viewRef.get() != null) {
                this.client.viewRef.get().handler.post(new ResultDelivery(this, url, sResult, connection));
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // Cleared here because no ResultDelivery will run to clear it.
            this.client.viewRef.get().redirecting = false;

            // The error body is logged only from the view's stored connection. On either branch
            // the delegate gets onPageError once.
            if (this.client.viewRef.get().connection != null) {
                InputStream eStream = null;
                String eLine;
                try {
                    // The error body comes from the connection stored on the view, not from the
                    // local connection, and each of its lines is logged as an error.
                    eStream = this.client.viewRef.get().connection.getErrorStream();
                    reader = new BufferedReader(new InputStreamReader(eStream, "utf-8"));
                    while ((eLine = reader.readLine()) != null) {
                        Debug.DebugLog.error("WebView", eLine);
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                } finally {
                    try {
                        if (eStream != null) {
                            eStream.close();
                        }
                    } catch (IOException exc) {
                        exc.printStackTrace();
                    }
                    // Placed in the finally block so that onPageError is still sent when reading
                    // the error stream fails.
                    if (this.client.viewRef.get().getDelegate() != null) {
                        this.client.viewRef.get().getDelegate().onPageError();
                    }
                }
            } else {
                if (this.client.viewRef.get().getDelegate() != null) {
                    this.client.viewRef.get().getDelegate().onPageError();
                }
            }
        } finally {
            // Closes whichever reader was opened last, the body reader or the error-stream reader.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (this.client.viewRef.get() != null && this.client.viewRef.get().connection != null) {
                this.client.viewRef.get().connection.disconnect();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
