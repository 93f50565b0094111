package net.pelvitec.sevenfw;

final class PageFinishedTask implements Runnable {
    final WebResourceClient outer;
    private final String url;

    PageFinishedTask(WebResourceClient client, String urlString) {
        outer = client;
        url = urlString;
    }

    @Override
    public final void run() {
        if (outer.webView.getDelegate() != null) {
            outer.webView.getDelegate().onUrlChanged(url);
        }
        // onUrlChanged is sent on every finish, but only a reload in progress is finished here,
        // and then the wait dialog is hidden.
        if (outer.webView.reloading) {
            CustomRootWebView.finishReload(outer.webView);
            if (outer.webView.getDelegate() != null) {
                outer.webView.getDelegate().hideWaitDialog(0);
            }
        }
    }
}
