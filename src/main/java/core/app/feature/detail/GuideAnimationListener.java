package core.app.feature.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;

/**
 * The coin of the ring guide has flown onto the coin ring: it goes away (back to its own place
 * and size for a later guide) and the ring takes over.
 */
public class GuideAnimationListener extends AnimatorListenerAdapter {
    public final DetailPageActivity activity;
    public final View coinView;

    public GuideAnimationListener(DetailPageActivity activity, View coinView) {
        this.activity = activity;
        this.coinView = coinView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        coinView.setVisibility(View.GONE);
        coinView.setScaleX(1f);
        coinView.setScaleY(1f);
        coinView.setTranslationX(0f);
        coinView.setTranslationY(0f);
        if (!activity.isFinishing() && activity.rewardHelper != null) {
            activity.rewardHelper.refreshState();
        }
    }
}
