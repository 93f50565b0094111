/*
 * Loads a URL into the root webview with the given view id and animation type. With no webView,
 * one is built, sized to webContainer, attached and shown, and any saved sessionInfo is dropped.
 * If the current view's session is finished, the request is saved in sessionInfo for
 * WebViewRestoreRunnable, and in debug mode the view is also resumed through the WebViewHolder
 * singleton. A live view is closed and recreated in place, after the native dialog stack has been
 * cleared.
 */
package net.pelvitec.sevenfw;

/**
 * ルートWebViewロード。
 */
final class RootWebViewLoadRunnable implements Runnable {
    private final int viewId;
    private final int animeType;
    private final String url;
    RootWebViewLoadRunnable(sevenActivity activity, int viewId, int animeType, String url) {
        this.activity = activity;
        this.viewId = viewId;
        this.animeType = animeType;
        this.url = url;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        if (this.activity.webView == null) {
            Debug.DebugLog.debug("sevenActivity", "rootWebView　new create");
            this.activity.webView = new CustomRootWebView(this.activity, viewId, animeType, false, null, url);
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
            Debug.DebugLog.debug("sevenActivity", "rootWebView　finishFlg");
            this.activity.sessionInfo = new SessionInfo();
            this.activity.sessionInfo.url = url;
            this.activity.sessionInfo.html = null;
            this.activity.sessionInfo.viewId = viewId;
            this.activity.sessionInfo.animeType = animeType;
            this.activity.sessionInfo.pendingCreate = false;

            if (SevenApplication.debugEnabled) {
                this.activity.webView.setDelegate(this.activity);
                CustomRootWebView.WebAnimeType holderAnimeType = CustomRootWebView.WebAnimeType.fromOrdinal(animeType);
                // A view with no parent is re-attached; only in that case does WEB_ANIME_TYPE_NODE
                // become WEB_ANIME_TYPE_STOP.
                if (this.activity.webView.getParent() == null) {
                    this.activity.webContainer.addView(this.activity.webView);
                    if (holderAnimeType == CustomRootWebView.WebAnimeType.WEB_ANIME_TYPE_NODE) {
                        holderAnimeType = CustomRootWebView.WebAnimeType.WEB_ANIME_TYPE_STOP;
                    }
                }
                if (this.activity.webView != null) {
                    // The holder gets the url, the animation type, viewId read as a WebType
                    // ordinal and a false flag, all before resumeWebView runs.
                    WebViewHolder.getInstance().setUrl(url);
                    WebViewHolder.getInstance().setAnimeType(holderAnimeType);
                    WebViewHolder.getInstance().setWebType(
                        CustomRootWebView.WebType.fromOrdinal(viewId));
                    WebViewHolder.getInstance().setFlag(false);
                    this.activity.webView.resumeWebView();
                }
            }
        } else {
            Debug.DebugLog.debug("sevenActivity", "rootWebView　no finishd");
            // The same CustomRootWebView object is reused: createWebView takes the constructor's
            // arguments, so no new view is attached to webContainer.
            sevenActivity.nativeClearDialogStack();
            this.activity.webView.closeWebView();
            this.activity.webView.setDelegate(this.activity);
            this.activity.webView.createWebView(viewId, animeType, false, null, url);
            this.activity.webView.showWebView();
        }
    }
}
