package app.clip.core.ui.videotab.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The reward icon's blink: the icon fades out and back in over the animation's duration (alpha
 * 1 to 0.2 at the middle and back to 1). One instance is shared (sInstance).
 */
public class RewardIconAnimation extends Animation {

    public static RewardIconAnimation sInstance;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float distance = Math.abs(interpolatedTime - 0.5f) * 2f;
        t.setAlpha(0.2f + 0.8f * distance);
    }
}
