/*
 * Runs on the handler after HttpFetchTask has read a response body. It loads that body into the
 * root view's web view through loadUrl, passing the requested URL, the body, and the URL reported
 * by the stored connection. It does nothing when the web view, parsed URL or content is null.
 */
package net.pelvitec.sevenfw;

import java.net.URL;

final class RetryLoadTask implements Runnable {
    final HttpFetchTask fetchTask;
    private final URL parsedUrl;
    private final String content;
    private final String originalUrl;

    RetryLoadTask(HttpFetchTask fetchTask, URL url, String body, String urlString) {
        this.fetchTask = fetchTask;
        parsedUrl = url;
        content = body;
        originalUrl = urlString;
    }

    @Override
    public final void run() {
        if (fetchTask.webView.webView != null && parsedUrl != null && content != null) {
            Debug.DebugLog.debug("WebViewResponseHeader#retryWebView", "Url:" + originalUrl);
            // The last argument comes from the root view's shared connection field, not from this
            // task.
            fetchTask.webView.loadUrl(fetchTask.webView.webView, originalUrl, content, fetchTask.webView.connection.getURL().toString());
        }
    }
}
