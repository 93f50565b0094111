/*
 * When the load timeout fires, posts a StopLoadingTask for the given WebView, reaching the handler
 * through the owning web view client's viewRef.
 */
package net.pelvitec.sevenfw;

import android.webkit.WebView;

import java.util.TimerTask;

/**
 * Timer callback on the Timer's thread. It only posts StopLoadingTask to the view's handler and
 * never touches the WebView.
 */
final class PlatformLoadTimeoutTimerTask extends TimerTask {
    final CustomRootWebView.SnwWebViewClient owner;
    private final WebView webView;

    PlatformLoadTimeoutTimerTask(CustomRootWebView.SnwWebViewClient owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public final void run() {

        // With no handler the timeout does nothing.
        if (this.owner.viewRef.get().handler != null) {
            // Posting moves the stop onto the handler's thread; the task passes itself and the
            // WebView it was built with along.
            this.owner.viewRef.get().handler.post(new StopLoadingTask(this, webView));
        }

    }
}
