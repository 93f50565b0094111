/*
 * Lets a touch on the tips area skip to the next tip.
 */
package net.pelvitec.sevenfw;

import android.view.MotionEvent;
import android.view.View;

final class TipsTouchListener implements View.OnTouchListener {

    final LoadingView loadingView;

    TipsTouchListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is consumed; every other action returns false.
        boolean handled = false;
        Debug.DebugLog.logDebug("tipsLayout onTouch action:" + event.getAction());
        // ACTION_DOWN shows the next tip
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Uses the same wrap as TipTickRunnable: past the last tip, the index returns to 0.
            loadingView.tipIndex++;
            if (loadingView.tipIndex >= loadingView.tips.size()) {
                loadingView.tipIndex = 0;
            }

            loadingView.updateTipText();
            // Restarting the timer gives the new tip a full five seconds before the automatic
            // advance.
            loadingView.restartTipTimer();
            handled = true;
        }

        return handled;
    }
}
