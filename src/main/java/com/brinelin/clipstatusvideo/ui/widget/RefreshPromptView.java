/*
 * Shows a fixed-style text banner that drops into view and then slides back up. The style is
 * applied in every constructor. animationToShow sets the text, slides the view down from one
 * banner height above over 400 ms, and posts a PromptHideRunnable. Two seconds later that runnable
 * calls slideOut, which moves the view up by its current height over 300 ms.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import analytics.AppUtils;

public class RefreshPromptView extends AppCompatTextView {
    public RefreshPromptView(Context context) {
        // Passing textViewStyle keeps the platform TextView defaults that the two-argument super
        // constructor would otherwise apply.
        super(context, null, android.R.attr.textViewStyle);
        initStyle();
    }

    public RefreshPromptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        initStyle();
    }

    public RefreshPromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }


    public final void initStyle() {

        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setBackgroundColor(Color.parseColor("#CCFF410F"));
        // The 34 dp height matches the slide-in distance used in animationToShow.
        setHeight(AppUtils.dpToPx(34f));
    }

    public void animationToShow(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
        int h = AppUtils.dpToPx(34f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -h, 0);
        animator.setDuration(400);
        animator.start();

        final PromptHideRunnable promptHideRunnable = new PromptHideRunnable(this);
        // Each call posts its own runnable, so the banner slides out two seconds after every call.
        postDelayed(promptHideRunnable, 2000);


    }


    public final void slideOut() {
        // Uses the laid-out height rather than the fixed 34 dp, so the view moves fully out of
        // sight at its real size.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -getHeight());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 延时收起提示
     */
    public static class PromptHideRunnable implements Runnable {

        /**
         * Holds the view until the runnable runs.
         */
        private RefreshPromptView promptView;

        public PromptHideRunnable(RefreshPromptView promptView) {
            this.promptView = promptView;
        }

        @Override
        public void run() {
            promptView.slideOut();
        }
    }
}
