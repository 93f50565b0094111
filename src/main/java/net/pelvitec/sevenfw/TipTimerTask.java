/*
 * Runs on the Timer thread and posts a TipTickRunnable to the view's handler, where the tip
 * actually changes.
 */
package net.pelvitec.sevenfw;

import java.util.TimerTask;

final class TipTimerTask extends TimerTask {

    final LoadingView loadingView;

    TipTimerTask(LoadingView loadingView) {
        super();
        this.loadingView = loadingView;
    }

    @Override
    public final void run() {
        loadingView.handler.post(new TipTickRunnable(this));
    }
}
