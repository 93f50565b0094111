/*
 * On the UI handler, moves to the next tip, wrapping to 0 past the last one, and shows it. With
 * three tips the index runs 0, 1, 2, 0.
 */
package net.pelvitec.sevenfw;

final class TipTickRunnable implements Runnable {

    final TipTimerTask task;

    TipTickRunnable(TipTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.loadingView.tipIndex++;
        if (task.loadingView.tipIndex >= task.loadingView.tips.size()) {
            task.loadingView.tipIndex = 0;
        }

        task.loadingView.updateTipText();
    }
}
