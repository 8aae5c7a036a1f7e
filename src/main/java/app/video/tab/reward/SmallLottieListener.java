package app.video.tab.reward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/** The small coin burst over the circle: gone once it has played, with its listeners. */
public class SmallLottieListener extends AnimatorListenerAdapter {

    public final VideoTabFragment fragment;

    public SmallLottieListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LottieAnimationView view = VideoTabFragment.getAnimationView(fragment);
        if (view != null) {
            view.removeAllAnimatorListeners();
            view.setVisibility(View.GONE);
        }
    }
}
