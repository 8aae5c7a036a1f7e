package shared.player.vod.analytics.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvolio.vodplayer.basic.view.PlayerGestureView;

/**
 * The end of a gesture layout's fade-out: the layout is removed from view. A fade-out cancelled by
 * a new fade-in leaves it shown.
 */
public class HideAnimatorListener extends AnimatorListenerAdapter {

    public final PlayerGestureView gestureView;
    public final View stateLayout;
    public boolean cancelled = false;

    public HideAnimatorListener(PlayerGestureView gestureView, View stateLayout) {
        this.gestureView = gestureView;
        this.stateLayout = stateLayout;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            stateLayout.setVisibility(View.GONE);
        }
        if (gestureView.hideAnimator == animation) {
            gestureView.hideAnimator = null;
        }
    }
}
