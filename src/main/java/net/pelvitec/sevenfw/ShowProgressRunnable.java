/*
 * Builds a RelativeLayout holding one ProgressBar sized from the display density and adds it to
 * the root layout. The activity's loadingLayout and progressBar fields keep both for
 * HideProgressRunnable.
 */
package net.pelvitec.sevenfw;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Shows a spinner at the given margins. A loading layout that is already present is removed
 * first.
 */
final class ShowProgressRunnable implements Runnable {

    final sevenActivity activity;
	private final int marginX;
	private final int marginY;

	ShowProgressRunnable(sevenActivity activity, int marginX, int marginY) {
        this.activity = activity;
        this.marginX = marginX;
        this.marginY = marginY;
    }

    @Override
    public final void run() {
        if(this.activity.loadingLayout != null) {
            // Called inline, so the old layout is gone before the new one is added and only one
            // spinner is ever shown.
            new HideProgressRunnable(this.activity).run();
        }

        this.activity.loadingLayout = new RelativeLayout(this.activity.getApplicationContext());
        this.activity.progressBar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyle);
        // Adding 0.5 before truncating rounds the dp-to-pixel value to the nearest pixel for
        // positive values.
        float density = this.activity.getResources().getDisplayMetrics().density;
        // 32dp square progress bar
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(32.0F * density + 0.5F), (int)(32.0F * density + 0.5F));
        // Each margin adds half the bar's side. At density 2.0 the side is (int)64.5 = 64 px, so
        // marginX 100 gives a left margin of 132.
        params.setMargins(this.marginX + (int)(32.0F * density + 0.5F) / 2, this.marginY + (int)(32.0F * density + 0.5F) / 2, 0, 0);
        this.activity.loadingLayout.addView(this.activity.progressBar, params);
        this.activity.rootLayout.addView(this.activity.loadingLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
}
