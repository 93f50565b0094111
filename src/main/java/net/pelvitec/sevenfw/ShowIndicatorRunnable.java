/*
 * Inflates the wait dialog, sets its image's background to the indicator animation, adds the
 * dialog to the root layout and starts the animation. The view and the animation are stored on the
 * activity so HideIndicatorRunnable can stop and remove them later.
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import jp.quadenor.next.asn0026.R;

final class ShowIndicatorRunnable implements Runnable {

    final sevenActivity activity;

    ShowIndicatorRunnable(sevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LayoutInflater layoutInflater = (LayoutInflater)this.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces any earlier waitDialogView reference. HideIndicatorRunnable must run between
        // two shows for the old view to be removed.
        activity.waitDialogView = layoutInflater.inflate(R.layout.indicator_waitdialog, null);
        if(activity.waitDialogView != null) {
            ImageView imageView = (ImageView)activity.waitDialogView.findViewById(R.id.indicatorImageView);
            if(imageView != null) {
                imageView.setBackgroundResource(R.drawable.indicator_anim);
                activity.indicatorAnimation = (AnimationDrawable)imageView.getBackground();
            }

            activity.rootLayout.addView(activity.waitDialogView);
            // If a screen cover view exists, it is brought back in front, so the newly added wait
            // view sits beneath it.
            if(activity.screenCoverView != null) {
                activity.rootLayout.bringChildToFront(activity.screenCoverView);
            }

            // The animation starts only after the view is attached.
            activity.indicatorAnimation.start();
        }
    }
}
