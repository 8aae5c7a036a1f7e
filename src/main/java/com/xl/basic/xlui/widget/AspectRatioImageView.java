/*
 * ImageView that sizes one side from the other using aspectRatio (width over height, default 16:9)
 * and fixedEdge. Both come from XML attributes, with the field values as fallback. Every
 * constructor chains to the three-argument one, which reads the attributes once. onMeasure
 * measures the image normally and then again with the derived side as an exact size.
 * setAspectRatio and setRatio change the ratio and ask for a new layout.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import shared.ui.basic.components.widget.AspectRatioView;

import com.xl.basic.xlui.R;

/**
 * 按比例设置宽高的ImageView
 */
public class AspectRatioImageView extends androidx.appcompat.widget.AppCompatImageView implements AspectRatioView {

    /**
     * Width divided by height; values of zero or below skip the resize and keep the image's own
     * measurement.
     */
    public float aspectRatio = 16 / 9f;
    /**
     * 0 derives height from width, 1 derives width from height; anything else keeps the first
     * measurement.
     */
    public int fixedEdge = 0;

    public AspectRatioImageView(Context context) {
        this(context, null, 0);
    }
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Runs after the field initializers, so missing attributes keep 16/9 and 0.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, defStyleRes);
        aspectRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_arl_aspect_ratio, aspectRatio);
        fixedEdge = typedArray.getInt(R.styleable.AspectRatioImageView_arl_fixed_edge, fixedEdge);
        typedArray.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass supplies the width or height that stays fixed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio > 0) {
            // 0: 宽度固定，按比例计算高度；1: 高度固定，按比例计算宽度
            if (fixedEdge == 0) {

                // Rounded to the nearest pixel: width 320 at 16/9 gives height 180.
                int height = Math.round(getMeasuredWidth() / aspectRatio);
                int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

            } else if (fixedEdge == 1) {

                // Example: height 180 at 16/9 gives width 320.
                int width = Math.round(getMeasuredHeight() * aspectRatio);
                int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores ratio and edge from the shared saved-state type and hands its inner state to
        // the ImageView; any other state passes through unchanged.
        if (state instanceof AspectRatioLayoutHelper$AspectRatioSavedState) {
            AspectRatioLayoutHelper$AspectRatioSavedState aspectRatioSavedState = (AspectRatioLayoutHelper$AspectRatioSavedState) state;
            aspectRatio = aspectRatioSavedState.aspectRatio;
            fixedEdge = aspectRatioSavedState.fixedEdge;
            super.onRestoreInstanceState(aspectRatioSavedState.getSuperState());
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
        // Inside a layout pass no new request is made; the next measure uses the stored value.
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }
    /**
     * Same effect as setAspectRatio.
     */
    public void setRatio(float aspectRatio) {
        setAspectRatio(aspectRatio);
    }

    public void setWidth(int width) {
        // Only changes the width in the existing layout params, so the view must already have
        // them; nothing here requests a new layout.
        getLayoutParams().width = width;
    }

}
