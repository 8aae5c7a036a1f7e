package app.video.tab.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/** The large circle animation of the coin guide: gone once it has played, with its listeners. */
public class LargeLottieListener extends AnimatorListenerAdapter {

    public final VideoTabFragment fragment;

    public LargeLottieListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LottieAnimationView view = VideoTabFragment.getLargeAnimationView(fragment);
        if (view != null) {
            view.removeAllAnimatorListeners();
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
}
