/*
 * Runs on the Timer thread and posts a DotTickRunnable to the view's handler, where the dots
 * actually change.
 */
package net.pelvitec.sevenfw;

import java.util.TimerTask;

final class DotTimerTask extends TimerTask {

    final LoadingView loadingView;

    DotTimerTask(LoadingView loadingView) {
        super();
        this.loadingView = loadingView;
    }

    @Override
    public final void run() {
        loadingView.handler.post(new DotTickRunnable(this));
    }
}
