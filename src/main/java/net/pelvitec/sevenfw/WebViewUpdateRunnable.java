/*
 * Closes the current dialog webview: secondWebView when debugEnabled is set, webView otherwise. An
 * open HTML dialog is closed and the overlay brought back in front, with bringOverlayToFront set
 * to true; otherwise the whole web session is closed. Once the view reports it is not busy, it is
 * removed from webContainer, and webView is also released and set to null.
 */
package net.pelvitec.sevenfw;

import android.view.View;

/**
 * WebView閉じ処理。
 */
final class WebViewUpdateRunnable implements Runnable {
    WebViewUpdateRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        if (SevenApplication.debugEnabled) {
            if (this.activity.secondWebView != null) {
                if (this.activity.secondWebView.hasHtmlView()) {
                    this.activity.secondWebView.closeHtmlDialog();
                    this.activity.rootLayout.bringChildToFront(this.activity.overlayLayout);
                    this.activity.bringOverlayToFront = true;
                } else {
                    this.activity.secondWebView.closeWebView();
                }
                if (!this.activity.secondWebView.isBusy()) {
                    if (!SevenApplication.debugEnabled) {
                        this.activity.secondWebView.release();
                    }
                    this.activity.webContainer.removeView(this.activity.secondWebView);
                    if (!SevenApplication.debugEnabled) {
                        this.activity.secondWebView = null;
                    }
                }
            }
        } else if (this.activity.webView != null) {
            if (this.activity.webView.hasHtmlView()) {
                this.activity.webView.closeHtmlDialog();
                // A view still busy after its dialog closes gets its frame rebuilt for its current
                // web type, and its inner web view is made visible again.
                if (this.activity.webView.isBusy()) {
                    this.activity.webView.initWebViewFrame(this.activity.webView.getWebType());
                    this.activity.webView.getWebView().setVisibility(View.VISIBLE);
                }
                this.activity.rootLayout.bringChildToFront(this.activity.overlayLayout);
                this.activity.bringOverlayToFront = true;
            } else {
                this.activity.webView.closeWebView();
            }
            // release comes before removal and before the reference is dropped; a view that is
            // still busy stays attached and referenced.
            if (!this.activity.webView.isBusy()) {
                this.activity.webView.release();
                this.activity.webContainer.removeView(this.activity.webView);
                this.activity.webView = null;
            }
        }
    }
}
