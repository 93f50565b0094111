/*
 * Runnable that tears down the loading view when one exists: it stops the view's timers, removes
 * it from rootLayout, drops the reference and empties the shared tipsMessages list. Because of the
 * null check, repeat runs do nothing.
 */
package net.pelvitec.sevenfw;

/**
 * オーバーレイビュー削除。
 */
final class ClearOverlayRunnable implements Runnable {
    ClearOverlayRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        if (this.activity.loadingView != null) {
            this.activity.loadingView.stopTimers();
            this.activity.rootLayout.removeView(this.activity.loadingView);
            this.activity.loadingView = null;
            this.activity.tipsMessages.clear();
        }
    }
}
