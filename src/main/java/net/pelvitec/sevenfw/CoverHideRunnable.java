/*
 * Runnable that removes screenCoverView from rootLayout, clears screenCoverShown and reports false
 * to native code through nativeSetScreenCoverFlag.
 */
package net.pelvitec.sevenfw;

/**
 * スクリーンカバー非表示。
 */
final class CoverHideRunnable implements Runnable {
    CoverHideRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        this.activity.rootLayout.removeView(this.activity.screenCoverView);
        this.activity.screenCoverShown = false;
        sevenActivity.nativeSetScreenCoverFlag(false);
    }
}
