package net.pelvitec.sevenfw;

final class SimpleLoadFinishedTask implements Runnable {
    final SimpleResourceClient outer;
    private final String finishedUrl;

    SimpleLoadFinishedTask(SimpleResourceClient client, String urlString) {
        outer = client;
        finishedUrl = urlString;
    }

    @Override
    public final void run() {
        // Runs on the handler's thread and reports the finished URL before loadError is set.
        if (outer.webView.getDelegate() != null) {
            outer.webView.getDelegate().onUrlChanged(finishedUrl);
        }
        outer.webView.loadError = true;
    }
}
