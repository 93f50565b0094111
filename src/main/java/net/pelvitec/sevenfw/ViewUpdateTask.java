/*
 * Wraps the root view's finishView call in a Runnable so it can be posted for later execution.
 */
package net.pelvitec.sevenfw;

final class ViewUpdateTask implements Runnable {
    final CustomRootWebView webView;

    ViewUpdateTask(CustomRootWebView view) {
        webView = view;
    }

    @Override
    public final void run() {
        webView.finishView();
    }
}
