/*
 * Runnable that adds screenCoverView to rootLayout only while screenCoverShown is false, so
 * repeated runs never add it twice. It then sets the flag and reports true to native code.
 */
package net.pelvitec.sevenfw;

/**
 * スクリーンカバー表示。
 */
final class CoverShowRunnable implements Runnable {
    CoverShowRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        if (!this.activity.screenCoverShown) {
            this.activity.rootLayout.addView(this.activity.screenCoverView);
        }
        this.activity.screenCoverShown = true;
        sevenActivity.nativeSetScreenCoverFlag(true);
    }
}
