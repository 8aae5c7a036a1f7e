package app.main.feature.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brinelin.clipstatusvideo.ui.widget.CountDownCircleView;
import com.brinelin.clipstatusvideo.ui.widget.VideoRewardCircleView;

/**
 * Tells the video reward ring's listener that the watching time has run out. A cancelled round
 * (release, or a restart) does not count as finished.
 */
public class RewardAnimatorListener extends AnimatorListenerAdapter {
    public final VideoRewardCircleView view;
    public boolean cancelled = false;

    public RewardAnimatorListener(VideoRewardCircleView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CountDownCircleView.CountDownListener listener = VideoRewardCircleView.getCountDownListener(view);
        if (!cancelled && listener != null) {
            listener.onFinish();
        }
    }
}
