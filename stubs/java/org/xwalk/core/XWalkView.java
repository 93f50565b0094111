// Stand-in for the Crosswalk runtime's XWalkView (the renderer is not rebuilt). A FrameLayout
// holding one android.webkit.WebView: each call is handed on to it, and the WebView's own events go
// to the resource client (page started/finished, progress, main-frame load error, URL override with
// its answer honoured, request interception) and to the internal view's clients (HTTP auth, console).
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.xwalk.core.internal.XWalkViewInternal;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;

    private final WebView webView;
    private XWalkResourceClient resourceClient;
    private XWalkViewInternal internal;

    public XWalkView(Context context, Activity activity) {
        super(context);
        webView = new WebView(context);
        setUpWebView();
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        setUpWebView();
    }

    private void setUpWebView() {
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (resourceClient != null) resourceClient.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resourceClient != null) resourceClient.onLoadFinished(XWalkView.this, url);
            }

            // The WebView reports here for the main frame only.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (resourceClient != null) resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return resourceClient != null ? resourceClient.shouldInterceptLoadRequest(XWalkView.this, url) : null;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                if (internal != null) {
                    internal.onReceivedHttpAuthRequest(handler, host, realm);
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (resourceClient != null) resourceClient.onProgressChanged(XWalkView.this, progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                return internal != null ? internal.onConsoleMessage(message) : super.onConsoleMessage(message);
            }
        });
    }

    /** For XWalkViewInternal: hands it this view's WebView; its clients then get the auth requests and console messages. */
    public final WebView attachInternal(XWalkViewInternal internalView) {
        internal = internalView;
        return webView;
    }

    /** Loads url, or content (HTML) with url as its base when content is given. */
    public void load(String url, String content) {
        if (content == null || content.length() == 0) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        }
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /** The WebView has one reload; the callers clear the cache themselves before a RELOAD_IGNORE_CACHE reload. */
    public void reload(int mode) {
        // mode is ignored, so RELOAD_IGNORE_CACHE may reuse cached content here, unlike Crosswalk,
        // which bypasses the cache for it.
        webView.reload();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    /** The page is drawn by the WebView, so it takes the colour too (a transparent dialog shows what lies under it). */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }
}
