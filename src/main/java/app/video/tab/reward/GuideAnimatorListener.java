/*
 * Listens for the end of a guide animation, hides the tip icon, then passes the coin_get_after
 * text to VideoTabFragment.reportCoinExposure.
 */
package app.video.tab.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brinelin.clip.status.video.R;

/** The guide's coin has flown onto the circle: it goes, and the circle's tip shows. */
public class GuideAnimatorListener extends AnimatorListenerAdapter {

    public final VideoTabFragment fragment;
    public final ImageView tipsIcon;

    public GuideAnimatorListener(VideoTabFragment fragment, ImageView tipsIcon) {
        this.fragment = fragment;
        this.tipsIcon = tipsIcon;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipsIcon.setVisibility(View.GONE);
        Context context = fragment.getContext();
        // The icon hides even after destruction, but the string lookup needs a live, attached
        // fragment, since getContext returns null once the fragment is detached.
        if (!fragment.isDestroyed && context != null) {
            VideoTabFragment.reportCoinExposure(fragment, context.getString(R.string.coin_get_after));
        }
    }
}
