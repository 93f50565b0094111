/*
 * Shows HTML in a dialog webview, using secondWebView when SevenApplication.debugEnabled is set
 * and webView otherwise. Each target goes through the same three cases. With no view, one is built
 * from the html and viewId, sized to webContainer, attached and shown. With a finished view, the
 * request is only stored in a new sessionInfo for a later restore. With a live view, the html is
 * posted to it as a web event and webContainer is brought in front of the overlay.
 */
package net.pelvitec.sevenfw;

/**
 * HTMLダイアログ表示。
 */
final class HtmlDialogShowRunnable implements Runnable {
    private final int viewId;
    private final String html;
    HtmlDialogShowRunnable(sevenActivity activity, int viewId, String html) {
        this.activity = activity;
        this.viewId = viewId;
        this.html = html;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        if (SevenApplication.debugEnabled) {
            if (this.activity.secondWebView == null) {
                Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView == null");
                // Built with animation type 0, a false flag, the html and a null url;
                // RootWebViewLoadRunnable uses the same constructor with a url and no html.
                this.activity.secondWebView = new CustomRootWebView(this.activity, viewId, 0, false, html, null);
                this.activity.secondWebView.setDelegate(this.activity);
                // Size comes from webContainer's current width and height, which are 0 before it
                // has been laid out, plus the screen density.
                this.activity.secondWebView.setDisplaySize(
                    this.activity.webContainer.getWidth(),
                    this.activity.webContainer.getHeight(),
                    this.activity.getResources().getDisplayMetrics().density
                );
                this.activity.secondWebView.initView();
                this.activity.webContainer.addView(this.activity.secondWebView);
                this.activity.secondWebView.showWebView();
            } else if (this.activity.secondWebView.isWebViewFinished()) {
                Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView isFinishFlg");
                // Nothing is shown now. The saved sessionInfo, with a null url and pendingCreate
                // false, lets WebViewRestoreRunnable rebuild the view with this html.
                this.activity.sessionInfo = new SessionInfo();
                this.activity.sessionInfo.url = null;
                this.activity.sessionInfo.html = html;
                this.activity.sessionInfo.viewId = viewId;
                this.activity.sessionInfo.animeType = 0;
                this.activity.sessionInfo.pendingCreate = false;
            } else {
                Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView no isFinishFlg");
                // In the debug branch, secondWebView is re-attached to webContainer before the
                // event is posted.
                this.activity.webContainer.addView(this.activity.secondWebView);
                this.activity.secondWebView.postWebEvent(html, viewId);
                this.activity.rootLayout.bringChildToFront(this.activity.webContainer);
                // Setting bringOverlayToFront to false records that webContainer, not the overlay,
                // is now in front; WebViewUpdateRunnable sets it back to true when it closes the
                // HTML dialog.
                this.activity.bringOverlayToFront = false;
            }
        } else if (this.activity.webView == null) {
            Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView rootWebView is null");
            this.activity.webView = new CustomRootWebView(this.activity, viewId, 0, false, html, null);
            this.activity.webView.setDelegate(this.activity);
            this.activity.webView.setDisplaySize(
                this.activity.webContainer.getWidth(),
                this.activity.webContainer.getHeight(),
                this.activity.getResources().getDisplayMetrics().density
            );
            this.activity.webView.initView();
            this.activity.webContainer.addView(this.activity.webView);
            this.activity.webView.showWebView();
        } else if (this.activity.webView.isWebViewFinished()) {
            Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView rootWebView is Finish");
            this.activity.sessionInfo = new SessionInfo();
            this.activity.sessionInfo.url = null;
            this.activity.sessionInfo.html = html;
            this.activity.sessionInfo.viewId = viewId;
            this.activity.sessionInfo.animeType = 0;
            this.activity.sessionInfo.pendingCreate = false;
        } else {
            Debug.DebugLog.debug("CustomRootWebView", "setHtmlDialogView rootWebView setHtmldialog");
            // Unlike the debug branch, webView is not re-added here and stays where it already is.
            this.activity.webView.postWebEvent(html, viewId);
            this.activity.rootLayout.bringChildToFront(this.activity.webContainer);
            this.activity.bringOverlayToFront = false;
        }
    }
}
