/*
 * Media preview view that keeps a fixed aspect ratio by deriving one measured side from the other,
 * with no corner clipping.
 */
package com.brinelin.clipstatusvideo.main.magic.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvolio.xlmediasdk.media.xmplayer.view.XMPreviewView;

public class XLXMPreviewView extends XMPreviewView {

    //宽高比
    public float aspectRatio = 0.5694444F;
    /**
     * True derives width from height; false derives height from width.
     */
    public boolean widthFollowsHeight = true;

    public XLXMPreviewView(@NonNull Context context) {
        super(context);
    }

    public XLXMPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XLXMPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthFollowsHeight) {
            // Example: a height of 1000 gives 1000 × 0.5694444 + 0.5 ≈ 569.94, so the width
            // becomes exactly 569.
            super.onMeasure(MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(heightMeasureSpec) * aspectRatio + 0.5f),
                    MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else {
            // The derived height is forced to EXACTLY, whatever mode the parent gave for height.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                            (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio + 0.5f),
                            MeasureSpec.EXACTLY));
        }
    }
}
