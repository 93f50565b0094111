/*
 * Runnable that detaches the touch listener from surfaceView and removes the view from rootLayout.
 * It then calls clearSurfaceView and requests a garbage collection.
 */
package net.pelvitec.sevenfw;

/**
 * タッチオーバーレイ削除。
 */
final class RemoveTouchOverlayRunnable implements Runnable {
    RemoveTouchOverlayRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        this.activity.surfaceView.setOnTouchListener(null);
        this.activity.rootLayout.removeView(this.activity.surfaceView);
        sevenActivity.clearSurfaceView(this.activity);
        System.gc();
    }
}
