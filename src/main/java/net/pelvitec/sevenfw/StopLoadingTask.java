/*
 * Stops the web view's current load, reports a page error to the delegate when one is set, and
 * sets the owning view's loadError flag, reaching that view through the timeout task's owner.
 */
package net.pelvitec.sevenfw;

import android.webkit.WebView;

final class StopLoadingTask implements Runnable {
    final PlatformLoadTimeoutTimerTask timeoutTask;
    private final WebView webView;

    StopLoadingTask(PlatformLoadTimeoutTimerTask timeoutTask, WebView webView) {
        this.timeoutTask = timeoutTask;
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.stopLoading();
        if (this.timeoutTask.owner.viewRef.get().getDelegate() != null) {
            this.timeoutTask.owner.viewRef.get().getDelegate().onPageError();
        }
        this.timeoutTask.owner.viewRef.get().loadError = true;
    }
}
