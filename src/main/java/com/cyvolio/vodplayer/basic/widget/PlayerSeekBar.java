/*
 * A seek bar that draws only its progress drawable and thumb. While loading, it also draws a
 * loading drawable centred over the thumb. The loading drawable comes from the psb_thumb_loading
 * attribute. setLoading creates a repeating ValueAnimator whose updates go to a
 * LoadingAnimatorListener and sets a LoadingDrawableCallback on the drawable. Detaching from the
 * window cancels that animator, and attaching restarts it if loading is still on.
 */
package com.cyvolio.vodplayer.basic.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatSeekBar;

import shared.player.vod.analytics.widget.LoadingAnimatorListener;
import shared.player.vod.analytics.widget.LoadingDrawableCallback;

import com.cyvolio.vodplayer.R;

public class PlayerSeekBar extends AppCompatSeekBar {

    /**
     * thumb has no initializer, so a value stored by setThumb while the superclass constructor
     * runs is not overwritten afterwards.
     */
    public Drawable thumb;
    public Drawable loadingDrawable;
    public ValueAnimator loadingAnimator;
    /**
     * thumbVisible gates drawing of both the thumb and the loading drawable.
     */
    public boolean thumbVisible = true;

    public boolean loading = false;

    public PlayerSeekBar(Context context) {
        super(context, null);
        initAttributes(null, 0);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public static Drawable getLoadingDrawable(PlayerSeekBar bar) {
        return bar.loadingDrawable;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isThumbVisible() {
        return thumbVisible;
    }

    @Override
    public Drawable getThumb() {
        try {
            return super.getThumb();
        } catch (Throwable e) {
            // fall back to the thumb kept by setThumb
            return thumb;
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        super.setProgressDrawable(drawable);
    }

    public void setThumbVisible(boolean visible) {
        this.thumbVisible = visible;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        // Turning loading on without a loadingDrawable only sets the flag, and nothing extra is
        // drawn.
        if(loading && loadingDrawable != null) {
            // The old animator is paused and loses its listeners, so only the new one delivers
            // updates.
            if(loadingAnimator != null) {
                loadingAnimator.pause();
                loadingAnimator.removeAllUpdateListeners();
            }

            loadingDrawable.setCallback(new LoadingDrawableCallback(this));
            // Values run from 0 to 360 at a linear rate. Each pass takes 500 ms and repeats until
            // loading is turned off or the view detaches.
            loadingAnimator = ValueAnimator.ofFloat(0, 90 , 180 , 270 , 360);
            loadingAnimator.addUpdateListener(new LoadingAnimatorListener(this));
            loadingAnimator.setDuration(500);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setupStartValues();
            loadingAnimator.start();
        } else {
            // Turning loading off drops the animator, so a later attach has nothing to restart.
            if(loadingAnimator != null) {
                loadingAnimator.pause();
                loadingAnimator.removeAllUpdateListeners();
                loadingAnimator = null;
            }
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator that onDetachedFromWindow cancelled, if loading is still on.
        if (loading && loadingAnimator != null && !loadingAnimator.isStarted()) {
            loadingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator is cancelled but kept, so onAttachedToWindow can start it again.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // There is no default style resource. The loading drawable may be null when the attribute
        // is absent.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PlayerSeekBar, defStyleAttr, 0);

        loadingDrawable = a.getDrawable(R.styleable.PlayerSeekBar_psb_thumb_loading);

        // The TypedArray must be recycled once it has been read.
        a.recycle();

        invalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Replaces the default drawing and does not call super. Only the progress drawable,
        // shifted by the padding, is drawn here, followed by the thumb layer.
        final Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            final int count = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            progressDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }
        drawLoadingThumb(canvas);
    }

    public final void drawLoadingThumb(Canvas canvas) {
        final Drawable thumb = getThumb();
        if(thumb != null && thumbVisible) {
            {
                final int count = canvas.save();
                // The thumb is drawn shifted by paddingLeft minus the thumb offset. Its bounds
                // come from the superclass.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumb.draw(canvas);
                canvas.restoreToCount(count);
            }
            if(loadingDrawable != null && isLoading()) {
                final int count = canvas.save();
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());

                // copyBounds returns a copy, so the thumb's own bounds stay unchanged. The loading
                // drawable is centred at its intrinsic size: a thumb spanning 40 to 80 has centerX
                // 60, so a 24 px wide drawable spans 48 to 72.
                Rect bounds = thumb.copyBounds();
                int left = bounds.centerX() - loadingDrawable.getIntrinsicWidth() / 2;
                int top = bounds.centerY() - loadingDrawable.getIntrinsicHeight() / 2;
                bounds.set(left, top, left + loadingDrawable.getIntrinsicWidth(),
                        top + loadingDrawable.getIntrinsicHeight());
                loadingDrawable.setBounds(bounds);

                loadingDrawable.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
    }
}
