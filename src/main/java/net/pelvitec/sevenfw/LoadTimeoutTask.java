/*
 * Runs on the root view's handler when a load has timed out. It stops the XWalkView's load,
 * reports onPageError to the delegate if one is set, and sets loadError.
 */
package net.pelvitec.sevenfw;

import org.xwalk.core.XWalkView;

final class LoadTimeoutTask implements Runnable {
    final LoadTimeoutTimerTask timerTask;
    private final XWalkView view;

    LoadTimeoutTask(LoadTimeoutTimerTask timerTask, XWalkView xWalkView) {
        this.timerTask = timerTask;
        view = xWalkView;
    }

    @Override
    public final void run() {
        view.stopLoading();
        if (timerTask.client.webView.getDelegate() != null) {
            timerTask.client.webView.getDelegate().onPageError();
        }
        timerTask.client.webView.loadError = true;
    }
}
