/*
 * Runnable that, when run, calls activity.initViews with an empty string.
 */
package net.pelvitec.sevenfw;

/**
 * テキストクリアRunnable。
 */
final class ClearTextRunnable implements Runnable {
    ClearTextRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        this.activity.initViews("");
    }
}
