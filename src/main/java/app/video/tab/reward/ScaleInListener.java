/*
 * At the end of the gift's grow-in animation, this starts the gift's fade through
 * VideoTabFragment.playFadeAnimation and passes the tip_reward_video text to
 * VideoTabFragment.reportGiftExposure.
 */
package app.video.tab.reward;

import android.content.Context;
import android.view.animation.Animation;

import com.brinelin.clip.status.video.R;

/** The gift has grown in: it blinks and its tip ("tap for a reward video") shows beside it. */
public class ScaleInListener implements Animation.AnimationListener {

    public final VideoTabFragment fragment;

    public ScaleInListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Context context = fragment.getContext();
        // Guards both the string lookup and the views, since getContext returns null once the
        // fragment is detached.
        if (fragment.isDestroyed || context == null) {
            return;
        }
        VideoTabFragment.playFadeAnimation(fragment, VideoTabFragment.getIncentiveVideoView(fragment));
        VideoTabFragment.reportGiftExposure(fragment, context.getString(R.string.tip_reward_video));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
