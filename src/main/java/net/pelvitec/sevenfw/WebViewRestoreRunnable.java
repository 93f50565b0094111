/*
 * Rebuilds the root webview from activity.sessionInfo, the request that the load, create and HTML
 * dialog runnables save when they meet a finished view. With no webView, a new one is built from
 * the saved fields, attached to webContainer and shown, and sessionInfo is cleared. Otherwise the
 * existing view is recreated in place from the same fields.
 */
package net.pelvitec.sevenfw;

/**
 * WebView再作成Runnable。保存されたセッション情報からWebViewを作成する。
 */
final class WebViewRestoreRunnable implements Runnable {
    WebViewRestoreRunnable(sevenActivity activity) {
        this.activity = activity;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        // sessionInfo must be non-null here because both branches read its fields.
        if (this.activity.webView == null) {
            this.activity.webView = new CustomRootWebView(
                this.activity,
                this.activity.sessionInfo.viewId,
                this.activity.sessionInfo.animeType,
                this.activity.sessionInfo.pendingCreate,
                this.activity.sessionInfo.html,
                this.activity.sessionInfo.url
            );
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
        } else {
            // Here sessionInfo is not cleared after use, unlike the branch above.
            this.activity.webView.createWebView(
                this.activity.sessionInfo.viewId,
                this.activity.sessionInfo.animeType,
                this.activity.sessionInfo.pendingCreate,
                this.activity.sessionInfo.html,
                this.activity.sessionInfo.url
            );
            this.activity.webView.showWebView();
        }
    }
}
