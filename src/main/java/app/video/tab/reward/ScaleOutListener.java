package app.video.tab.reward;

import android.view.View;
import android.view.animation.Animation;

/**
 * The circle has shrunk to nothing: the gift takes its place (the ring and its icon hide) and
 * grows back with scaleIn.
 */
public class ScaleOutListener implements Animation.AnimationListener {

    public final VideoTabFragment fragment;
    public final Animation scaleIn;

    public ScaleOutListener(VideoTabFragment fragment, Animation scaleIn) {
        this.fragment = fragment;
        this.scaleIn = scaleIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.isDestroyed) {
            return;
        }
        VideoTabFragment.getRewardCircleView(fragment).setVisibility(View.INVISIBLE);
        VideoTabFragment.getGifCircleView(fragment).setVisibility(View.INVISIBLE);
        VideoTabFragment.getIncentiveVideoView(fragment).setVisibility(View.VISIBLE);
        VideoTabFragment.getCountDownLayout(fragment).startAnimation(scaleIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
