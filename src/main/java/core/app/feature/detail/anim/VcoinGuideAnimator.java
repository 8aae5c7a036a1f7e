package core.app.feature.detail.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Draws the eye to the push gift on the detail page: the gift pulses and bobs until it is claimed
 * (the page cancels both animators).
 */
public class VcoinGuideAnimator {
    public View targetView;
    public ObjectAnimator scaleAnimator;
    public ObjectAnimator flyAnimator;

    public void start(View view) {
        targetView = view;
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f));
        scaleAnimator.setDuration(800L);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        float lift = view.getResources().getDisplayMetrics().density * 6f;
        flyAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -lift, 0f);
        flyAnimator.setDuration(1200L);
        flyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.start();
        flyAnimator.start();
    }
}
