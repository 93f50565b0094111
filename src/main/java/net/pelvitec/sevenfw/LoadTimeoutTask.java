package net.pelvitec.sevenfw;

import org.xwalk.core.XWalkView;

final class LoadTimeoutTask implements Runnable {
    final LoadTimeoutTimerTask outer;
    private final XWalkView view;

    LoadTimeoutTask(LoadTimeoutTimerTask timerTask, XWalkView xWalkView) {
        outer = timerTask;
        view = xWalkView;
    }

    @Override
    public final void run() {
        // Stops the load, reports a page error and sets loadError, the same steps as a load error.
        view.stopLoading();
        if (outer.outer.webView.getDelegate() != null) {
            outer.outer.webView.getDelegate().onPageError();
        }
        outer.outer.webView.loadError = true;
    }
}
