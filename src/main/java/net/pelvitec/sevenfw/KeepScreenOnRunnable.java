package net.pelvitec.sevenfw;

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
            // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; adding or clearing it toggles
            // the screen timeout override.
            this.activity.getWindow().addFlags(128);
        } else {
            this.activity.getWindow().clearFlags(128);
        }
    }
}
