package com.app.main.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brinelin.clipstatusvideo.ui.widget.CountDownCircleView;

/**
 * Tells the ring's CountDownListener that a round has run to its end. A cancelled round (release,
 * or a restart) does not count as finished.
 */
public class CountDownAnimatorListener extends AnimatorListenerAdapter {
    public final CountDownCircleView view;
    public boolean cancelled = false;

    public CountDownAnimatorListener(CountDownCircleView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CountDownCircleView.CountDownListener listener = CountDownCircleView.getCountDownListener(view);
        if (!cancelled && listener != null) {
            listener.onFinish();
        }
    }
}
