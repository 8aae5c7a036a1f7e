/*
 * Draws download progress as a pie sized by the view's width: a background circle, a progress
 * sector, and a completion bitmap once progress reaches the maximum. Colours and the maximum come
 * from the DownloadProgressBar styleable. setProgress clamps the value and redraws, and each
 * onDraw reads the stored progress.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brinelin.clip.status.video.R;

/**
 * Pie-style progress: a filled circle with a sector swept clockwise from 12 o'clock, plus a done
 * icon at the max progress.
 */
public class DownloadStatusView extends View {
    public Bitmap downloadedIcon;
    public int backgroundColor;
    public int progressColor;
    public int currentProgress = 0;
    public int maxProgress = 0;
    public Paint paint = new Paint();
    /**
     * Holds one of the STATUS_ constants; setStatus stores it and posts a redraw, which may be
     * called from any thread, unlike the invalidate in setProgress.
     */
    public int status = 0;
    public BitmapFactory.Options decodeOptions;

    public static final int STATUS_STARTING = 0;
    public static final int STATUS_END = 1;
    public static final int STATUS_PAUSING = 2;

    public DownloadStatusView(Context context) {
        this(context, null, 0);
    }

    public DownloadStatusView(Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadStatusView(Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs,
                        com.brinelin.clipstatusvideo.R.styleable.DownloadProgressBar);
        int defBackgroundColor = Color.parseColor("#80000000");
        int defProgressColor = Color.parseColor("#28D66E");
        int defMaxProgress = 100;

        // Attributes are read by raw index within the styleable: 1 is the background colour, 0 the
        // progress colour and 2 the maximum, each falling back to its default.
        backgroundColor =
                typedArray.getColor(1, defBackgroundColor);
        progressColor =
                typedArray.getColor(0,
                        defProgressColor);
        maxProgress = typedArray.getInt(2, defMaxProgress);
        typedArray.recycle();

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inPurgeable = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as both centre and radius, so the pie fills a square whose side is
        // the view's width whatever its height.
        int s = getWidth() / 2;

        // draw circle background
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);

        canvas.drawCircle(s, s, s, paint);

        // draw progress
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        currentProgress = getProgress();
        RectF rectF = new RectF(s - s, s - s, s + s, s + s);
        // A start of -90 degrees is 12 o'clock; the sweep uses integer division, so progress 25 of
        // 100 gives 9000 / 100 = 90 degrees.
        canvas.drawArc(rectF, -90, (currentProgress * 360) / maxProgress, true, paint);

        // draw complete icon-- bitmap
        if (currentProgress == maxProgress) {
            downloadedIcon =
                    BitmapFactory.decodeResource(getResources(), R.drawable.downloaded_ic,
                            decodeOptions);
            canvas.drawBitmap(downloadedIcon, 0, 0, paint);
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return currentProgress;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Values of zero or below are ignored, so the previous maximum stays.
     */
    public void setMaxProgress(int maxProgress) {
        if (maxProgress > 0) {
            this.maxProgress = maxProgress;
        }
    }

    /**
     * Clamps into 0..maxProgress: 150 with a maximum of 100 becomes 100, and -5 becomes 0.
     */
    public void setProgress(int progress) {
        // set currentProgress
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        if (progress < 0) {
            progress = 0;
        }

        this.currentProgress = progress;
        invalidate();
    }

    public void setStatus(int status) {
        this.status = status;
        postInvalidate();
    }

}
