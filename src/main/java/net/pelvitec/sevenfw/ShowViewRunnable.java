/*
 * Counterpart of HideViewRunnable: it makes the web view visible and stops the native animation.
 * With no web view, neither happens.
 */
package net.pelvitec.sevenfw;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    final sevenActivity activity;

    ShowViewRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.webView != null) {
            this.activity.webView.setVisibility(View.VISIBLE);
            sevenActivity.nativeStopAnimation();
        }

    }
}
