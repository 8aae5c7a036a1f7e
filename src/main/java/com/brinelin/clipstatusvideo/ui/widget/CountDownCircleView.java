/*
 * A circular countdown view. Each frame it draws a gradient ring, then paints the part not yet
 * elapsed in grey from the top, with a coin image in the center, a "+amount" badge early in a
 * round or a done image later. startCountDown builds a linear ValueAnimator whose updates turn 0
 * to 100 into progressAngle and invalidate the view; onDraw and getCountdownTime derive the
 * remaining seconds from that angle. onLayout creates arcRect, so it must run before onDraw.
 * release hides the view, stops the animator and recycles the bitmaps, while the end of a round is
 * handed to CountDownAnimatorListener.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.app.main.ui.widget.CountDownAnimatorListener;
import analytics.AppUtils;

import com.brinelin.clip.status.video.R;

public class CountDownCircleView extends View {
    //进度条笔画宽度
    public float strokeWidth;
    //字体颜色
    public int textColor;
    //最大进度
    public int countdownTime = 60;
    /**
     * Seconds left when resuming a round. 0 means a full round of countdownTime seconds.
     */
    public int remainingTime = 0;
    //当前进度
    public float currentProgress = 0;
    //渐变圆弧
    public LinearGradient gradient;
    //混合模式
    public PorterDuffXfermode xfermode;
    //圆弧范围
    public RectF arcRect;
    public Paint paint;
    public ValueAnimator animator;
    public int viewWidth;
    public int viewHeight;
    /**
     * The elapsed angle in degrees, from currentProgress to 360. The update listener writes it,
     * and onDraw and getCountdownTime read it.
     */
    public float progressAngle;
    public String remainText;
    public long raldaDorAmount;
    public boolean raldaDorDone = false;
    public CountDownListener listener;
    public Bitmap doneBitmap;
    public Bitmap coinBitmap;
    public Bitmap countBgBitmap;
    /**
     * Set by showLastStep; release does not reset it.
     */
    public boolean showDone = false;

    public CountDownCircleView(Context context) {
        this(context, null);
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 0 gives countdownTime (default 60), index 1 gives textColor and index 4
        // gives strokeWidth (default 40).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.brinelin.clipstatusvideo.R.styleable.CountDownView);
        typedArray.getColor(3, getResources().getColor(R.color.ring_color));
        strokeWidth = typedArray.getFloat(4, 40);
        typedArray.getDimensionPixelSize(2, AppUtils.dip2px(context, 11));
        textColor = typedArray.getColor(1, getResources().getColor(R.color.ring_color));
        countdownTime = typedArray.getInteger(0, 60);
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    public static CountDownListener getCountDownListener(CountDownCircleView view) {
        return view.listener;
    }

    public final void initAnimator(long countdownTime) {
        // Runs 0 to 100 linearly, once, over the given milliseconds. The update listener maps this
        // to degrees. A round still running is stopped first.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(countdownTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //设置画笔属性
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        //画圆弧背景
        if (gradient == null) {
            // Built once from the arcRect at the first draw and not rebuilt if a later layout
            // changes the size.
            gradient = new LinearGradient(0, 0, arcRect.right, arcRect.top,
                    Color.parseColor("#FE6D00"), Color.parseColor("#FFC91C"), Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        //画圆弧进度
        paint.setColor(Color.parseColor("#878787"));

        if (xfermode == null) {
            // SRC makes the grey arc replace the gradient pixels it covers instead of blending
            // with them.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        }
        paint.setShader(null);
        paint.setXfermode(xfermode);
        // The negative sweep runs counterclockwise from the top over the 360 - progressAngle
        // degrees still remaining, e.g. progressAngle 90 gives a 270-degree grey arc.
        canvas.drawArc(arcRect, -90, progressAngle - 360, false, paint);
        paint.setXfermode(null);

        if (coinBitmap == null) {
            coinBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.detail_raldador_default);
        }
        paint.setColor(Color.WHITE);
        // arcRect.left and arcRect.top already equal strokeWidth / 2, so subtracting it again
        // leaves the bitmap centered in the whole view.
        canvas.drawBitmap(coinBitmap, arcRect.left + (getWidth() >> 1) - (coinBitmap.getWidth() >> 1) - strokeWidth / 2,
                arcRect.top + (getHeight() >> 1) - (coinBitmap.getHeight() >> 1) - strokeWidth / 2, paint);

        // Remaining seconds, truncated, e.g. countdownTime 60 with progressAngle 90 gives 60 - 15
        // = 45, and progressAngle 7 gives 60 - 1 = 59.
        int to = countdownTime - (int) (progressAngle / 360 * countdownTime);
        String txt = "" + to;

        // "+amount" shows only when raldaDorDone is set and the displayed number is 60 or 59. With
        // countdownTime 60 that is roughly the first two seconds.
        if ((TextUtils.equals(txt, "60") || TextUtils.equals(txt, "59")) && raldaDorDone) {
            // vcoin背景
            if (countBgBitmap == null) {
                countBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_count_down_bg);
            }
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(countBgBitmap, arcRect.left + (getWidth() >> 1) - (countBgBitmap.getWidth() >> 1) - strokeWidth / 2,
                    arcRect.top + (getHeight() >> 1) - (countBgBitmap.getHeight() >> 1) - strokeWidth / 2, paint);

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(AppUtils.dip2px(getContext(), 11) * 1F);
            textPaint.setColor(textColor);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centers the text vertically in arcRect by taking the middle of top and bottom and
            // shifting it by the average of the font's top and bottom metrics.
            int baseLineY = (int) ((arcRect.bottom + arcRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2f);
            canvas.drawText("+" + raldaDorAmount, arcRect.centerX(), baseLineY, textPaint);
        } else {
            if (!TextUtils.isEmpty(remainText)) {
                TextUtils.equals("0", remainText);
            }
            // The done image replaces the badge only outside the badge window, and only after
            // showLastStep.
            if (showDone) {
                if (doneBitmap == null) {
                    doneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_count_down_done);
                }
                paint.setColor(Color.WHITE);
                canvas.drawBitmap(doneBitmap, arcRect.left + (getWidth() >> 1) - (doneBitmap.getWidth() >> 1) - strokeWidth / 2,
                        arcRect.top + (getHeight() >> 1) - (doneBitmap.getHeight() >> 1) - strokeWidth / 2, paint);
            }
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        // The ring is inset by half the stroke so the full stroke width stays inside the view.
        arcRect = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2,
                viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
    }


    public void pause() {
        if (animator != null)
            animator.pause();
    }

    public void release() {
        this.setVisibility(GONE);
        listener = null;
        raldaDorDone = false;
        if (animator != null) {
            this.animator.removeAllUpdateListeners();
            // Only update listeners were removed, so cancel still notifies the
            // CountDownAnimatorListener added in startCountDown. The view's listener is already
            // null by then.
            animator.cancel();
        }
        if (doneBitmap!=null){
            doneBitmap.recycle();
        }
        if (coinBitmap!=null){
            coinBitmap.recycle();
        }
        if (countBgBitmap!=null){
            countBgBitmap.recycle();
        }
    }

    public void repeatStartCountDown() {
        countdownTime = 60;
        // Resets to a full 60-second round from angle 0, whatever countdownTime held before.
        currentProgress = 0;
        remainingTime = 0;
        startCountDown();
    }

    public void resume() {
        if (animator != null)
            animator.resume();
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setCountDownTime(int countDownTime) {
        this.countdownTime = countDownTime;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setRemainTime(String remainText) {
        if (TextUtils.isEmpty(remainText)) {
            // An empty text releases the view, which hides it and recycles its bitmaps.
            release();
        } else {
            this.remainText = remainText;
        }

    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setRaldaDorDone(boolean done, long RaldaDor) {
        raldaDorDone = done;
        raldaDorAmount = RaldaDor;
    }

    public void showLastStep() {
        showDone = true;
        invalidate();
    }

    public void startCountDown() {
        if (remainingTime == 0) {
            // A non-zero remainingTime sets the duration instead, e.g. 20 gives a 20000 ms run.
            initAnimator(countdownTime * 1000L);
        } else {
            initAnimator(remainingTime * 1000L);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = Float.valueOf(String.valueOf(animation.getAnimatedValue()));
                // Maps 0 to 100 onto currentProgress through 360, with the swept part cast to int,
                // e.g. currentProgress 90 and v 50 give 135 + 90 = 225.
                progressAngle = (int) (v / 100 * (360 - currentProgress)) + currentProgress;
                new StringBuilder("mCurrentProgress: ").append(progressAngle).toString();
                invalidate();
            }

        });
        animator.start();
        // The end of the round is handled by CountDownAnimatorListener, which is given this view.
        animator.addListener(new CountDownAnimatorListener(this));

    }

    public int getCountdownTime() {
        // Uses the same formula as the number onDraw computes.
        return countdownTime - (int) (progressAngle / 360 * countdownTime);
    }

    /**
     * Kept in listener and cleared by release.
     */
    public interface CountDownListener {
        void onFinish();
    }

}
