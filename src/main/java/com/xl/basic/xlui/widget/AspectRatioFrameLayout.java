/*
 * FrameLayout that forces one side of its size from the other, using aspectRatio (width divided by
 * height) and fixedEdge. Both are read from XML attributes in every constructor, falling back to
 * the field defaults, and can be changed later with setters. onMeasure lets the frame measure
 * normally, then measures again with the derived side as an exact size, so children are laid out
 * against the final dimensions. onRestoreInstanceState accepts the shared saved-state type to
 * restore both values.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import shared.ui.basic.components.widget.AspectRatioView;

import com.xl.basic.xlui.R;

public class AspectRatioFrameLayout extends FrameLayout implements AspectRatioView {

    /**
     * Width divided by height; zero or negative turns the ratio off and keeps the normal
     * measurement.
     */
    public float aspectRatio = 1.0f;
    /**
     * 0 keeps the measured width and derives the height, 1 keeps the measured height and derives
     * the width; any other value leaves the first measurement.
     */
    public int fixedEdge = 0;

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Field initializers have already run when the constructors call this, so the current
        // values serve as attribute defaults.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, defStyleAttr, defStyleRes);
        aspectRatio = typedArray.getFloat(R.styleable.AspectRatioFrameLayout_arl_aspect_ratio, aspectRatio);
        fixedEdge = typedArray.getInt(R.styleable.AspectRatioFrameLayout_arl_fixed_edge, fixedEdge);
        typedArray.recycle();
    }

    public AspectRatioFrameLayout(@NonNull Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getFixedEdge() {
        return fixedEdge;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass produces the edge that stays fixed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio > 0) {
            // 0: 宽度固定，按比例计算高度；1: 高度固定，按比例计算宽度
            if (fixedEdge == 0) {
                // Example: measured width 1000 at ratio 1.5 gives 666.67, rounded to an exact
                // height of 667.
                int height = Math.round(getMeasuredWidth() / aspectRatio);
                int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

            } else if (fixedEdge == 1) {
                // Example: measured height 400 at ratio 0.75 gives an exact width of 300.
                int width = Math.round(getMeasuredHeight() * aspectRatio);
                int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // This type carries the ratio and edge with the frame's own state nested inside it; any
        // other state goes straight to FrameLayout.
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
        // During a layout pass no new request is made; the value is still used the next time this
        // view is measured.
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }

    public void setFixedEdge(int fixedEdge) {
        // Takes effect only at the next measure; no layout is requested here.
        this.fixedEdge = fixedEdge;
    }
}
