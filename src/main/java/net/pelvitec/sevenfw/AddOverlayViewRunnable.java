/*
 * Builds a LoadingView from the activity's tips messages, side offset and content size plus the
 * two text sizes fixed at construction, and stores it in activity.loadingView before adding it to
 * rootLayout.
 */
package net.pelvitec.sevenfw;

/**
 * ローディングビュー追加。
 */
final class AddOverlayViewRunnable implements Runnable {
    private final float tipsTextSize;
    private final float loadingTextSize;
    AddOverlayViewRunnable(sevenActivity activity, float tipsTextSize, float loadingTextSize) {
        this.activity = activity;
        this.tipsTextSize = tipsTextSize;
        this.loadingTextSize = loadingTextSize;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        this.activity.loadingView = new LoadingView(
            this.activity.getApplicationContext(),
            this.activity.tipsMessages,
            this.activity.sideOffset,
            this.activity.contentWidth,
            this.activity.contentHeight,
            this.tipsTextSize,
            this.loadingTextSize
        );
        // Adding the loading view puts it on top, so webContainer, overlayLayout and the debug
        // memory view (when present) are brought forward again in that order, leaving the debug
        // view topmost.
        this.activity.rootLayout.addView(this.activity.loadingView);
        this.activity.rootLayout.bringChildToFront(this.activity.webContainer);
        this.activity.rootLayout.bringChildToFront(this.activity.overlayLayout);
        if (this.activity.debugMemoryView != null) {
            this.activity.rootLayout.bringChildToFront(this.activity.debugMemoryView);
        }
    }
}
