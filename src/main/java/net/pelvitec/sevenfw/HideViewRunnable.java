/*
 * Hides the web view with GONE and then starts the native animation. With no web view, neither
 * happens.
 */
package net.pelvitec.sevenfw;

import android.view.View;

final class HideViewRunnable implements Runnable {

    final sevenActivity activity;

    HideViewRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.webView != null) {
            this.activity.webView.setVisibility(View.GONE);
            sevenActivity.nativeStartAnimation();
        }

    }
}
