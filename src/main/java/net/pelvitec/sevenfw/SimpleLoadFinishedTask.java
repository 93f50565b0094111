/*
 * Posted by SimpleResourceClient when a load finishes. It passes the finished URL to the
 * delegate's onUrlChanged and then sets loadError to true.
 */
package net.pelvitec.sevenfw;

final class SimpleLoadFinishedTask implements Runnable {
    final SimpleResourceClient client;
    private final String finishedUrl;

    SimpleLoadFinishedTask(SimpleResourceClient client, String urlString) {
        this.client = client;
        finishedUrl = urlString;
    }

    @Override
    public final void run() {
        if (client.webView.getDelegate() != null) {
            client.webView.getDelegate().onUrlChanged(finishedUrl);
        }
        client.webView.loadError = true;
    }
}
