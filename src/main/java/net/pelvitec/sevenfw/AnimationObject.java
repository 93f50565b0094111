/*
 * Holds one view Animation loaded from a resource id, together with a caller-chosen
 * AnimationState. Each start call cancels and drops the previous animation, so only one is held at
 * a time.
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationObject {
    private Animation animation = null;

    private AnimationState state = AnimationState.NONE;

    public enum AnimationState {
        NONE, SHOW_START, DIS_START, STOP
    }

    public AnimationObject() {
    }

    public final AnimationState getState() {
        return state;
    }

    public final void start(Context context, int id, AnimationState state, final Animation.AnimationListener listener) {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        // State reads STOP while the new animation loads, then becomes the caller's state. If
        // loading yields null, getAnimation returns null but the state is still set.
        this.state = AnimationState.STOP;

        animation = AnimationUtils.loadAnimation(context, id);
        if (animation != null) {
            animation.setFillAfter(true);
            animation.setFillEnabled(true);

            animation.setAnimationListener(listener);
        }

        this.state = state;
    }

    public final Animation getAnimation() {
        return animation;
    }

}
