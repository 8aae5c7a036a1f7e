package com.app.main.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brinelin.clipstatusvideo.ui.widget.CountDownCircleView;
import com.brinelin.clipstatusvideo.ui.widget.VideoRewardCircleView;

import java.util.function.Supplier;

/**
 * Tells a ring's CountDownListener (the coin ring's, or the video reward ring's) that a round has
 * run to its end. A cancelled round (release, or a restart) does not count as finished.
 */
public class CountDownAnimatorListener extends AnimatorListenerAdapter {
    /** Read at the end: the ring's listener may be set after its round started. */
    public final Supplier<CountDownCircleView.CountDownListener> listener;
    public boolean cancelled = false;

    public CountDownAnimatorListener(CountDownCircleView view) {
        listener = () -> CountDownCircleView.getCountDownListener(view);
    }

    public CountDownAnimatorListener(VideoRewardCircleView view) {
        listener = () -> VideoRewardCircleView.getCountDownListener(view);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CountDownCircleView.CountDownListener end = listener.get();
        if (!cancelled && end != null) {
            end.onFinish();
        }
    }
}
