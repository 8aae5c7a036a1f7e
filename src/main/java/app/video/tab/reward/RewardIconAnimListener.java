/*
 * Chains fades: when one fade ends, the next VideoTabFragment.playFadeAnimation is posted 1000 ms
 * later, so blinking lasts only while the conditions below keep holding.
 */
package app.video.tab.reward;

import android.view.View;
import android.view.animation.Animation;

/**
 * The end of one blink: the gift keeps blinking while it waits to be tapped; the coin icon stops.
 */
public class RewardIconAnimListener implements Animation.AnimationListener {

    public final VideoTabFragment fragment;

    public RewardIconAnimListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.isDestroyed) {
            return;
        }
        View gift = VideoTabFragment.getIncentiveVideoView(fragment);
        // If the gift is hidden or the tab is not shown when a fade ends, no new fade is posted
        // and the chain stops.
        if (gift != null && gift.getVisibility() == View.VISIBLE && fragment.visibleToUser) {
            gift.postDelayed(() -> {
                // Checked again after the 1000 ms wait, because the fragment may have been
                // destroyed or the gift hidden in the meantime.
                if (!fragment.isDestroyed && gift.getVisibility() == View.VISIBLE) {
                    VideoTabFragment.playFadeAnimation(fragment, gift);
                }
            }, 1000L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
