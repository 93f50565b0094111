/*
 * Creates a webview for viewId with the constructor's boolean set to true, no html and no url.
 * With no webView, one is built, attached and shown, and sessionInfo is cleared. A finished view
 * instead leaves the request in sessionInfo with pendingCreate true for WebViewRestoreRunnable.
 * With a live view, only nativeInitMyPlayData is called.
 */
package net.pelvitec.sevenfw;

/**
 * 新しいWebViewを作成するRunnable。
 */
final class WebViewCreateRunnable implements Runnable {
    WebViewCreateRunnable(sevenActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }
    final sevenActivity activity;
    private final int viewId;

    @Override
    public final void run() {
        if (this.activity.webView == null) {
            this.activity.webView = new CustomRootWebView(this.activity, viewId, 0, true, null, null);
            this.activity.webView.setDelegate(this.activity);
            this.activity.webView.setDisplaySize(
                this.activity.webContainer.getWidth(),
                this.activity.webContainer.getHeight(),
                this.activity.getResources().getDisplayMetrics().density
            );
            this.activity.webView.initView();
            this.activity.webContainer.addView(this.activity.webView);
            this.activity.webView.showWebView();
            this.activity.sessionInfo = null;
        } else if (this.activity.webView.isWebViewFinished()) {
            this.activity.sessionInfo = new SessionInfo();
            this.activity.sessionInfo.html = null;
            this.activity.sessionInfo.url = null;
            this.activity.sessionInfo.viewId = viewId;
            this.activity.sessionInfo.animeType = 0;
            this.activity.sessionInfo.pendingCreate = true;
        } else {
            sevenActivity.nativeInitMyPlayData();
        }
    }
}
