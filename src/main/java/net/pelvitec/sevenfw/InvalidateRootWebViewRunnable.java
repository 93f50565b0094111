/*
 * Runnable that GameLoopRunnable posts to the UI thread. It invalidates the activity's root
 * webView and does nothing when the view is null.
 */
package net.pelvitec.sevenfw;

/**
 * ルートwebView再描画Runnable。
 */
final class InvalidateRootWebViewRunnable implements Runnable {
    final GameLoopRunnable loop;
    InvalidateRootWebViewRunnable(GameLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        if (this.loop.activity.webView != null) {
            this.loop.activity.webView.invalidate();
        }
    }
}
