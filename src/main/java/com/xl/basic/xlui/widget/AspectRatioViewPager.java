/*
 * ViewPagerEx that fixes one of its sides from the other, using aspectRatio (width over height)
 * and fixedEdge. Pages get an area bound to that ratio while the pager keeps the switchable
 * swiping of ViewPagerEx. Both values come from XML attributes after the pager's constructor runs,
 * with the field defaults as fallback. onMeasure measures the pager, then measures again with the
 * derived side as an exact size.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import shared.ui.basic.components.widget.AspectRatioView;

import com.xl.basic.xlui.R;
import com.xl.basic.xlui.view.ViewPagerEx;

public class AspectRatioViewPager extends ViewPagerEx implements AspectRatioView {

    /**
     * Width divided by height; square by default, and zero or below disables the resize.
     */
    public float aspectRatio = 1.0f;
    /**
     * 0 derives height from width, 1 derives width from height; other values keep the first
     * measurement.
     */
    public int fixedEdge = 0;

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioViewPager, defStyleAttr, defStyleRes);
        aspectRatio = typedArray.getFloat(R.styleable.AspectRatioViewPager_arl_aspect_ratio, aspectRatio);
        fixedEdge = typedArray.getInt(R.styleable.AspectRatioViewPager_arl_fixed_edge, fixedEdge);
        typedArray.recycle();
    }

    public AspectRatioViewPager(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectRatioViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio > 0) {
            // 0: 宽度固定，按比例计算高度；1: 高度固定，按比例计算宽度
            if (fixedEdge == 0) {

                // Example: measured width 720 at ratio 1.6 gives an exact height of 450.
                int height = Math.round(getMeasuredWidth() / aspectRatio);
                int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

            } else if (fixedEdge == 1) {

                // Example: measured height 300 at ratio 1.5 gives an exact width of 450.
                int width = Math.round(getMeasuredHeight() * aspectRatio);
                int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Ratio and edge come back only when the state is this package's saved-state type; its
        // inner state goes on to the pager.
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

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // No new layout is requested while one is running; the next measure picks up the value.
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }

    public void setWidth(int width) {
        // Writes the width into the current layout params only; requesting a new layout is left to
        // the caller.
        getLayoutParams().width = width;
    }
}
