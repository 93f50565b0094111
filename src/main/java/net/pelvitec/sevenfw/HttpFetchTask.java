/*
 * Fetches a URL over HTTPS, sending the cookies that the WebView cookie store holds for it, and
 * reads the whole response body as UTF-8 text. It then posts a RetryLoadTask to the root view's
 * handler, which loads that body into the web view. The connection is stored in the root view's
 * connection field, which RetryLoadTask reads later, and it is disconnected in the finally block.
 * On an I/O failure, any error body is logged line by line and the delegate's onPageError is
 * called.
 */
package net.pelvitec.sevenfw;

import android.os.Build;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class HttpFetchTask implements Runnable {
    final CustomRootWebView webView;
    private final String url;

    HttpFetchTask(CustomRootWebView rootWebView, String urlString) {
        webView = rootWebView;
        url = urlString;
    }

    @Override
    public final void run() {
        BufferedReader reader = null;
        InputStream inputStream = null;
        InputStream stream = null;

        try {
            URL requestUrl = new URL(url);
            // The cast requires an https URL. The connection is kept on the root view so that
            // RetryLoadTask can read the connection's URL.
            webView.connection = (HttpsURLConnection) requestUrl.openConnection();
            String cookie = CookieManager.getInstance().getCookie(url);
            webView.connection.setRequestProperty("Cookie", cookie);
            // The "Connection: close" header is added only on API levels above HONEYCOMB_MR2.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                webView.connection.setRequestProperty("Connection", "close");
            }
            // The delegate hears about the load before the connection is opened.
            if (webView.getDelegate() != null) {
                webView.getDelegate().onUrlLoad(url);
            }
            webView.connection.connect();
            Debug.DebugLog.debug("WebViewResponseCode", "" + webView.connection.getResponseCode());
            Debug.DebugLog.debug("WebViewReponseMsg", webView.connection.getResponseMessage());
            Map<String, List<String>> headers = webView.connection.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                Debug.DebugLog.debug("WebViewResponseHeader", "key:" + entry.getKey());
                for (String value : entry.getValue()) {
                    Debug.DebugLog.debug("WebViewResponseHeader", "value:" + value);
                }
            }
            // HttpURLConnection throws an IOException here for error statuses, which sends control
            // to the catch block that reads the error stream.
            inputStream = webView.connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder content = new StringBuilder();
            String line;
            // readLine strips line terminators and each line gets "\n" back, so "a\r\nb" becomes
            // "a\nb\n".
            while ((line = reader.readLine()) != null) {
                content.append(line + "\n");
            }
            String body = content.toString();
            // The body is handed to the handler's thread, which loads it there.
            webView.handler.post(new RetryLoadTask(this, requestUrl, body, url));
        } catch (IOException e) {
            e.printStackTrace();
            // When a connection object is present, its error body is logged before the delegate is
            // told. Otherwise, only the delegate is told.
            if (webView.connection != null) {
                try {
                    // getErrorStream can return null. The InputStreamReader constructor then
                    // throws, the catch below logs it, and the finally block still notifies the
                    // delegate.
                    stream = webView.connection.getErrorStream();
                    reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
                    String errorLine;
                    while ((errorLine = reader.readLine()) != null) {
                        Debug.DebugLog.error("WebView", errorLine);
                    }
                } catch (Exception readError) {
                    readError.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (webView.getDelegate() != null) {
                        webView.getDelegate().onPageError();
                    }
                }
            } else if (webView.getDelegate() != null) {
                webView.getDelegate().onPageError();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (webView.connection != null) {
                webView.connection.disconnect();
            }
        }
    }
}
