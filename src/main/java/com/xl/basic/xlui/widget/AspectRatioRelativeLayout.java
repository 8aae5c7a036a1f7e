/*
 * RelativeLayout that derives one dimension from the other using aspectRatio (width over height)
 * and fixedEdge. Both are loaded from XML attributes in the shared three-argument constructor.
 * onMeasure runs the normal RelativeLayout measurement, then repeats it with the derived side as
 * an exact size, so the child rules use the final bounds. When the state handed back is this
 * package's saved-state type, both values are restored from it.
 */
package com.xl.basic.xlui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import shared.ui.basic.components.widget.AspectRatioView;

import com.xl.basic.xlui.R;

/**
 * 按比例设置宽高的RelativeLayout
 */
public class AspectRatioRelativeLayout extends RelativeLayout implements AspectRatioView {

    /**
     * Width divided by height; the default of 1.0 gives a square, and zero or below disables the
     * resize.
     */
    public float aspectRatio = 1.0f;
    /**
     * 0 keeps width and derives height, 1 keeps height and derives width; other values leave the
     * first measurement.
     */
    public int fixedEdge = 0;

    public AspectRatioRelativeLayout(Context context) {
        this(context, null, 0);
    }
    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Missing attributes fall back to the field values already set by the initializers.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioRelativeLayout, defStyleAttr, defStyleRes);
        aspectRatio = typedArray.getFloat(R.styleable.AspectRatioRelativeLayout_arl_aspect_ratio, aspectRatio);
        fixedEdge = typedArray.getInt(R.styleable.AspectRatioRelativeLayout_arl_fixed_edge, fixedEdge);
        typedArray.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure gives the side that stays fixed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio > 0) {
            // 0: 宽度固定，按比例计算高度；1: 高度固定，按比例计算宽度
            if (fixedEdge == 0) {
                // Example: width 300 at ratio 1.0 gives height 300.
                int height = Math.round(getMeasuredWidth() / aspectRatio);
                int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

            } else if (fixedEdge == 1) {
                // Example: height 200 at ratio 2.0 gives width 400.
                int width = Math.round(getMeasuredHeight() * aspectRatio);
                int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only this package's saved-state type carries ratio and edge; its inner state goes on to
        // RelativeLayout.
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
        // A request during layout is skipped; the stored ratio applies at the next measure.
        if (isInLayout()) {
            return;
        }
        requestLayout();
    }
}
