/*
 * Removes the spinner and its RelativeLayout container that ShowProgressRunnable added, and nulls
 * both fields. A null loadingLayout means nothing is shown, and the call does nothing.
 */
package net.pelvitec.sevenfw;

final class HideProgressRunnable implements Runnable {

    final sevenActivity activity;

    HideProgressRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.loadingLayout != null) {
            if(this.activity.progressBar != null) {
                this.activity.rootLayout.removeView(this.activity.progressBar);
                this.activity.progressBar = null;
            }

            this.activity.rootLayout.removeView(this.activity.loadingLayout);
            this.activity.loadingLayout = null;
        }
    }
}
