/*
 * Runnable that GameLoopRunnable posts to the UI thread. It invalidates secondWebView, which it
 * reaches through the loop's activity, and does nothing when the view is null.
 */
package net.pelvitec.sevenfw;

/**
 * ダイアログwebView再描画Runnable。
 */
final class InvalidateDialogWebViewRunnable implements Runnable {
    final GameLoopRunnable loop;
    InvalidateDialogWebViewRunnable(GameLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        if (this.loop.activity.secondWebView != null) {
            this.loop.activity.secondWebView.invalidate();
        }
    }
}
