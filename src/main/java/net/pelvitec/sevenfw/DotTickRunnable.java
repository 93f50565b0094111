/*
 * On the UI handler, advances the loading dots through 1, 2, 3 and back to 1, then redraws the
 * "Now Loading" text.
 */
package net.pelvitec.sevenfw;

final class DotTickRunnable implements Runnable {

    final DotTimerTask task;

    DotTickRunnable(DotTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.loadingView.dotCount++;
        if (task.loadingView.dotCount > 3) {
            task.loadingView.dotCount = 1;
        }

        task.loadingView.updateLoadingText();
    }
}
