/*
 * Posted by WebResourceClient when a load finishes. It tells the delegate the URL changed. If the
 * root view is reloading, it calls finishReload and has the delegate hide its wait dialog with
 * argument 0.
 */
package net.pelvitec.sevenfw;

final class PageFinishedTask implements Runnable {
    final WebResourceClient client;
    private final String url;

    PageFinishedTask(WebResourceClient client, String urlString) {
        this.client = client;
        url = urlString;
    }

    @Override
    public final void run() {
        if (client.webView.getDelegate() != null) {
            client.webView.getDelegate().onUrlChanged(url);
        }
        if (client.webView.reloading) {
            CustomRootWebView.finishReload(client.webView);
            if (client.webView.getDelegate() != null) {
                client.webView.getDelegate().hideWaitDialog(0);
            }
        }
    }
}
