/*
 * Runnable that, when run, calls the static jp.a.a.a.closeBanner() with no arguments.
 */
package net.pelvitec.sevenfw;

/**
 * バナー非表示。
 */
final class BannerCloseRunnable implements Runnable {
    BannerCloseRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        jp.a.a.a.closeBanner();
    }
}
