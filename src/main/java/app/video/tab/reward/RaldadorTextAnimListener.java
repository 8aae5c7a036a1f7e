/*
 * Drives the coin icon from the rising text's animation: the start shows the icon and starts
 * VideoTabFragment.playFadeAnimation on it, and the end hides both the text and the icon.
 */
package app.video.tab.reward;

import android.view.View;
import android.view.animation.Animation;

/**
 * The rising "+N" text: the coin icon blinks beside it while it rises, and both leave when it
 * ends.
 */
public class RaldadorTextAnimListener implements Animation.AnimationListener {

    public final VideoTabFragment fragment;

    public RaldadorTextAnimListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        View coin = VideoTabFragment.getRewardVideoView(fragment);
        if (coin != null) {
            coin.setVisibility(View.VISIBLE);
            VideoTabFragment.playFadeAnimation(fragment, coin);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the text animation ends after the fragment is destroyed, no views are touched.
        if (fragment.isDestroyed) {
            return;
        }
        // INVISIBLE keeps the text's space in the layout. The coin's fade is cleared before the
        // coin goes, so the fade does not keep running.
        VideoTabFragment.getRaldadorText(fragment).setVisibility(View.INVISIBLE);
        View coin = VideoTabFragment.getRewardVideoView(fragment);
        if (coin != null) {
            coin.clearAnimation();
            coin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
