/*
 * Draws a rectangular progress indicator that fills clockwise around the view's outline, starting
 * from the top centre. onDraw builds two filled polygons fanned out from the view's centre:
 * progressPath covers the done share in progressColor, and remainPath covers the rest in
 * backgroundColor. The corners are recomputed from the current size on every draw. setProgress
 * clamps its value to 0..maxProgress and requests a redraw. onMeasure derives one dimension from
 * the other using scale.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;


/**
 * 下载状态
 */
public class RectDownloadStatusView extends View {

    public static final int STATUS_STARTING = 0;
    public static final int STATUS_PAUSING = 2;
    public static final int STATUS_END = 1;
    //进度条背景色
    public int backgroundColor;
    public int progressColor;
    public Paint paint;
    public int maxProgress;
    public int progress = 0;
    public Path remainPath;
    public Path progressPath;
    public Point topLeft;
    public Point topRight;
    public Point bottomRight;
    public Point bottomLeft;
    public Point center;
    public Point topCenter;
    public int viewWidth;
    public int viewHeight;
    //为true时根据高度自动调整宽度，如果为false,则根据宽度自动调整高度
    public boolean aspectByHeight;
    public float scale = 1.0f;
    public int halfWidth;

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public RectDownloadStatusView(Context context) {
        this(context, null);
    }

    public RectDownloadStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectDownloadStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indexes 0, 1 and 2 of the styleable supply the progress colour, the background
        // colour and the maximum, which defaults to 100; the TypedArray must be recycled once they
        // are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.brinelin.clipstatusvideo.R.styleable.DownloadProgressBar);

        backgroundColor = ta.getColor(1, Color.parseColor("#99000000"));

        progressColor = ta.getColor(0, Color.parseColor("#00000000"));

        maxProgress = ta.getInt     (2, 100);

        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is created on the first draw; the geometry is recomputed on every draw in
        // the view's local coordinates.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            progressPath = new Path();
            remainPath = new Path();
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Half the width, since the top edge is split at the centre; each half covers 12.5 units
        // of the 0-100 scale.
        halfWidth = viewWidth >> 1;
        topLeft = new Point(0, 0);
        topRight = new Point(viewWidth, 0);
        bottomRight = new Point(viewWidth, viewHeight);
        bottomLeft = new Point(0, viewHeight);
        // The shared apex of both fans, for example (100, 50) in a 200x100 view.
        center = new Point((topLeft.x + topRight.x) >> 1, (topLeft.y + bottomRight.y) >> 1);
        topCenter = new Point((topLeft.x + topRight.x) >> 1, 0);

        if (progressPath == null)
            progressPath = new Path();
        if (remainPath == null) {
            remainPath = new Path();
        }
        progressPath.reset();
        remainPath.reset();
        // Both paths start at the centre, so each forms a wedge polygon when filled; Path closes
        // each one back to the centre.
        progressPath.moveTo(center.x, center.y);
        remainPath.moveTo(center.x, center.y);
        // The progress wedge always starts along the line to the top centre; remainPath ends
        // there, so the two wedges meet without a gap.
        progressPath.lineTo(topCenter.x, topCenter.y);
        // The outline is split on a 0-100 scale: 12.5 for the right half of the top edge, 25 each
        // for the right, bottom and left edges, and 12.5 for the left half of the top. The bands
        // compare progress relative to maxProgress, mapped onto that 0-100 scale.
        float progress = maxProgress > 0 ? this.progress * 100f / maxProgress : this.progress;
        // Example: scaled progress 6.25 gives endX = topCenter.x + 0.5 * halfWidth, a quarter of
        // the width right of centre; the remainder runs on round every corner.
        if (progress >= 0 && progress < 12.5) {
            float endX = topCenter.x + progress / 12.5f * halfWidth;
            float endY = topCenter.y;
            progressPath.lineTo(endX, endY);
            remainPath.lineTo(endX, endY);
            remainPath.lineTo(topRight.x, topRight.y);
            remainPath.lineTo(bottomRight.x, bottomRight.y);
            remainPath.lineTo(bottomLeft.x, bottomLeft.y);
            remainPath.lineTo(topLeft.x, topLeft.y);
            remainPath.lineTo(topCenter.x, topCenter.y);
        } else if (progress >= 12.5 && progress < 37.5) {
            progressPath.lineTo(topRight.x, topRight.y);
            float endX = topRight.x;
            // Example with maxProgress 200 and progress 50: scaled progress is 25, so endY = (25 -
            // 12.5) / 25 * viewHeight, the midpoint of the right edge.
            float endY = topRight.y + (progress - 12.5f) / 25f * viewHeight;
            progressPath.lineTo(endX, endY);
            remainPath.lineTo(endX, endY);
            remainPath.lineTo(bottomRight.x, bottomRight.y);
            remainPath.lineTo(bottomLeft.x, bottomLeft.y);
            remainPath.lineTo(topLeft.x, topLeft.y);
            remainPath.lineTo(topCenter.x, topCenter.y);
        } else if (progress >= 37.5f && progress < 62.5f) {
            progressPath.lineTo(topRight.x, topRight.y);
            progressPath.lineTo(bottomRight.x, bottomRight.y);
            // The offset is measured leftward from the bottom-right corner; scaled progress 50
            // puts endX at the middle of the bottom edge.
            float endX = bottomRight.x - (progress - 12.5f - 25) / 25f * viewWidth;
            float endY = bottomRight.y;
            progressPath.lineTo(endX, endY);
            remainPath.lineTo(endX, endY);
            remainPath.lineTo(bottomLeft.x, bottomLeft.y);
            remainPath.lineTo(topLeft.x, topLeft.y);
            remainPath.lineTo(topCenter.x, topCenter.y);
        } else if (progress >= 62.5f && progress <= 87.5f) {
            progressPath.lineTo(topRight.x, topRight.y);
            progressPath.lineTo(bottomRight.x, bottomRight.y);
            progressPath.lineTo(bottomLeft.x, bottomLeft.y);
            float endX = bottomLeft.x;
            float endY = bottomLeft.y - (progress - 12.5f - 25 - 25) / 25f * viewHeight;
            progressPath.lineTo(endX, endY);
            remainPath.lineTo(endX, endY);
            remainPath.lineTo(topLeft.x, topLeft.y);
            remainPath.lineTo(topCenter.x, topCenter.y);

        } else if (progress >= 87.5f && progress <= 100) {
            progressPath.lineTo(topRight.x, topRight.y);
            progressPath.lineTo(bottomRight.x, bottomRight.y);
            progressPath.lineTo(bottomLeft.x, bottomLeft.y);
            progressPath.lineTo(topLeft.x, topLeft.y);
            float endX = topLeft.x + (progress - 12.5f - 25 - 25 - 25) / 12.5f * halfWidth;
            float endY = topLeft.y;
            progressPath.lineTo(endX, endY);
            remainPath.lineTo(endX, endY);
            remainPath.lineTo(topCenter.x, topCenter.y);

        }
        // The progress fill is drawn first and the remainder second; they share only their edges,
        // so the order changes nothing but the edge pixels.
        paint.setColor(progressColor);
        canvas.drawPath(progressPath, paint);
        paint.setColor(backgroundColor);
        canvas.drawPath(remainPath, paint);


    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a height of 100 with scale 1.5 forces an exact width of (int)(150 + 0.5) = 150.
        // In the other branch, a width of 150 with scale 1.5 forces a height of 100.
        if (aspectByHeight) {
            int width = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (width * scale + 0.5f), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            int height = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (height / scale + 0.5f), MeasureSpec.EXACTLY));
        }
    }

    public void setMaxProgress(int maxProgress) {
        // Non-positive values are ignored, so the division in onDraw never gets a zero maximum
        // through this setter.
        if (maxProgress > 0)
            this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {

        // Example with maxProgress 100: 150 becomes 100 and -5 becomes 0. invalidate must be
        // called on the UI thread.
        this.progress = progress > this.maxProgress ? this.maxProgress : progress;

        this.progress = this.progress < 0 ? 0 : this.progress;
        invalidate();
    }

    public void setStatus(int status) {
        postInvalidate();
    }

}
