/*
 * Runnable that sets effect 0 through jp.a.a.a.setBannerEffect, then asks jp.a.a.a.getBanner for
 * view 0. When a view comes back, it wraps that view in a new LinearLayout and makes the wrapper
 * the only child of the activity's overlayLayout.
 */
package net.pelvitec.sevenfw;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * バナー表示。
 */
final class BannerShowRunnable implements Runnable {
    private final int bannerType;
    BannerShowRunnable(sevenActivity activity, int bannerType) {
        this.activity = activity;
        this.bannerType = bannerType;
    }
    final sevenActivity activity;

    @Override
    public final void run() {
        sevenActivity.dpToPx(this.activity, this.bannerType);
        int width = this.activity.contentWidth;
        jp.a.a.a.setBannerEffect(0);
        View bannerView = jp.a.a.a.getBanner(0);
        if (bannerView != null) {
            // Clearing overlayLayout first leaves a single wrapper in it even when this runs
            // repeatedly; a null view leaves the current overlay untouched.
            this.activity.overlayLayout.removeAllViews();
            LinearLayout linearLayout = new LinearLayout(this.activity.getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(bannerView);
            // The wrapper is added to overlayLayout with these wrap-content params, which carry
            // bottom gravity.
            layoutParams.gravity = Gravity.BOTTOM;
            this.activity.overlayLayout.addView(linearLayout, layoutParams);
        }
    }
}
