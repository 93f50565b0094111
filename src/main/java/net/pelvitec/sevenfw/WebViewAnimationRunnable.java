/*
 * Runnable that logs its view type and animation type, sets both on the activity's current
 * webView, then calls toggleInitialized and shows the view.
 */
package net.pelvitec.sevenfw;

/**
 * WebViewアニメーション開始。
 */
final class WebViewAnimationRunnable implements Runnable {
    private final int type;
    private final int animeType;
    WebViewAnimationRunnable(sevenActivity activity, int type, int animeType) {
        this.activity = activity;
        this.type = type;
        this.animeType = animeType;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        Debug.DebugLog.info("sevenActivity", "startWebViewAnimation start");
        Debug.DebugLog.info("sevenActivity", "startWebViewAnimation type:" + this.type);
        Debug.DebugLog.info("sevenActivity", "startWebViewAnimation animeType:" + this.animeType);

        // webView is used without a null check, so a view must already exist when this runs, for
        // example one made by WebViewCreateRunnable.
        this.activity.webView.setWebType(this.type);
        this.activity.webView.setAnimeType(this.animeType);
        this.activity.webView.toggleInitialized();
        this.activity.webView.showWebView();
    }
}
