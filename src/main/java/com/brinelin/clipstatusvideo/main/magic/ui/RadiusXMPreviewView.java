/*
 * Media preview view that clips its content to rounded corners of 8dp and sizes itself to a fixed
 * aspect ratio. onMeasure derives one side from the other. dispatchDraw builds the rounded clip
 * from the measured size, so the clip always matches the final layout.
 */
package com.brinelin.clipstatusvideo.main.magic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.util.CommonUtils;

import com.cyvolio.xlmediasdk.media.xmplayer.view.XMPreviewView;

public class RadiusXMPreviewView extends XMPreviewView {

    //宽高比
    public float aspectRatio = 0.5694444F;
    /**
     * When true, width is derived from height; when false, height is derived from width.
     */
    public boolean widthFollowsHeight = true;

    public RadiusXMPreviewView(@NonNull Context context) {
        super(context);
    }

    public RadiusXMPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusXMPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the measured size, so the corners follow any
        // resize.
        Path roundPath = new Path();
        RectF rect = new RectF(0, 0,this.getMeasuredWidth(),this.getMeasuredHeight());
//            roundRect: Add a closed rounded-rectangle contour to the path
        roundPath.addRoundRect(rect, CommonUtils.dpToPx(getContext(),8.0F),
                CommonUtils.dpToPx(getContext(),8.0F), Path.Direction.CW);
        // Both branches intersect the canvas clip with the rounded path. The single-argument form
        // is used from API 28, where the Region.Op overload is deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(roundPath);
        } else {
            canvas.clipPath(roundPath, Region.Op.INTERSECT);
        }
        // The clip is set before the children are drawn, so the child content is cut at the
        // corners too.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthFollowsHeight) {
            // Example: a height of 720 gives 720 × 0.5694444 + 0.5 ≈ 410.49, which truncates to an
            // exact width of 410. The incoming width mode is ignored.
            super.onMeasure(MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(heightMeasureSpec) * aspectRatio + 0.5f),
                    MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else {
            // Example: a width of 410 gives 410 / 0.5694444 + 0.5 ≈ 720.5, which truncates to an
            // exact height of 720.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio + 0.5f),
                            MeasureSpec.EXACTLY));
        }
    }
}
