/*
 * Tears down the wait indicator that ShowIndicatorRunnable adds. It stops the frame animation,
 * clears the image background and removes the view from the root layout. With no wait view shown
 * it does nothing, so a second call has no effect.
 */
package net.pelvitec.sevenfw;

import android.os.Build;
import android.widget.ImageView;

import jp.quadenor.next.asn0026.R;

final class HideIndicatorRunnable implements Runnable {

    final sevenActivity activity;

    HideIndicatorRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ImageView imageView;
        if(activity.waitDialogView != null) {
            if(activity.indicatorAnimation != null) {
                // Detaches the drawable from its view before stopping, so it no longer drives
                // redraws of a view about to be removed.
                activity.indicatorAnimation.setCallback(null);
                activity.indicatorAnimation.stop();
                imageView = (ImageView)activity.waitDialogView.findViewById(R.id.indicatorImageView);
                // setBackground needs API 16, so older devices keep the drawable as the
                // background.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(null);
                }
                activity.indicatorAnimation = null;
            }

            this.activity.rootLayout.removeView(activity.waitDialogView);
            // Nulled so that a later call stops at the first check.
            activity.waitDialogView = null;
        }
    }
}
