/*
 * Runnable that sets or clears FLAG_KEEP_SCREEN_ON on the activity's window, depending on the
 * boolean given at construction. The window keeps the screen awake only while it is visible and
 * the flag is set.
 */
package net.pelvitec.sevenfw;

import android.view.WindowManager;

/**
 * 画面保持フラグRunnable。
 */
final class KeepScreenOnRunnable implements Runnable {
    private final boolean keepScreenOn;
    KeepScreenOnRunnable(sevenActivity activity, boolean keepScreenOn) {
        this.activity = activity;
        this.keepScreenOn = keepScreenOn;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        if (this.keepScreenOn) {
            // Adding or clearing the flag toggles the screen timeout override.
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
