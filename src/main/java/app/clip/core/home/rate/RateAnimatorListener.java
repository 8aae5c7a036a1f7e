/*
 * Resets the scale of each View animated by an ObjectAnimator inside an AnimatorSet once that set
 * ends.
 */
package app.clip.core.home.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

/** Ends the rate prompt's pulse with its target back at full size. */
public class RateAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        // Only a set carries child animators to walk, so an animator ending on its own resets
        // nothing.
        if (!(animation instanceof AnimatorSet)) {
            return;
        }
        for (Animator child : ((AnimatorSet) animation).getChildAnimations()) {
            // Children that are not ObjectAnimators, or whose target is not a View, are skipped.
            if (child instanceof ObjectAnimator && ((ObjectAnimator) child).getTarget() instanceof View) {
                View target = (View) ((ObjectAnimator) child).getTarget();
                target.setScaleX(1f);
                target.setScaleY(1f);
            }
        }
    }
}
