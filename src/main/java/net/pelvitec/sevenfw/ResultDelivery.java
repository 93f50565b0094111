/*
 * Runs on the view's handler thread to display a page body fetched by PageFetcher. It passes the
 * body to the view's loadUrl, using the connection's final URL after redirects for both URL
 * arguments. It then records that URL in WebViewHolder and clears the view's redirecting flag.
 * Nothing happens when the view or its web view is gone, or when url or content is null.
 */
package net.pelvitec.sevenfw;

import android.webkit.WebView;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class ResultDelivery implements Runnable {
    final PageFetcher fetcher;
    private final URL url;
    private final String content;
    private final HttpsURLConnection connection;

    ResultDelivery(PageFetcher fetcher, URL url, String content, HttpsURLConnection connection) {
        this.fetcher = fetcher;
        this.url = url;
        this.content = content;
        this.connection = connection;
    }

    @Override
    public final void run() {
        WebView v = this.fetcher.client.viewRef.get() != null ? (WebView) this.fetcher.client.viewRef.get().webView : null;
        if (v != null) {
            // url is only checked for null; the URL that is shown and recorded comes from
            // connection.getURL().
            if (url != null && content != null) {
                this.fetcher.client.viewRef.get().loadUrl(
                        this.fetcher.client.viewRef.get().webView,
                        this.connection.getURL().toString(),
                        this.content,
                        this.connection.getURL().toString());
                WebViewHolder.getInstance().setUrl(
                        this.connection.getURL().toString());
                this.fetcher.client.viewRef.get().redirecting = false;
            }
        }
    }
}
