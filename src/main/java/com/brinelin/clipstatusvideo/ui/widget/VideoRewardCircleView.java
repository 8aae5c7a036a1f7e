/*
 * Draws a countdown ring that fills clockwise from 12 o'clock with an orange gradient, and can
 * show a done icon in its centre. startCountDown builds a linear ValueAnimator from 0 to 100
 * lasting remainingTime seconds, 60 when that is zero. Its update listener turns each value into
 * sweepAngle, starting at currentProgress degrees and reaching 360, then redraws. onLayout must
 * run before onDraw because it creates arcBounds. A CountDownAnimatorListener is given this view
 * and watches the animator's state.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.app.main.ui.widget.CountDownAnimatorListener;
import analytics.AppUtils;

import com.brinelin.clip.status.video.R;

public class VideoRewardCircleView extends View {
    public Paint paint;
    public int measuredWidth;
    public int measuredHeight;

    public ValueAnimator animator;
    public CountDownCircleView.CountDownListener countDownListener;

    /**
     * 圆形的外切矩形，绘制圆环的范围要用
     */
    public RectF arcBounds;

    public float strokeWidth;
    public float currentProgress = 0;
    //总时间
    public int remainingTime = 0;
    public Bitmap doneIcon;
    public float sweepAngle;
    public boolean lastStepShown = false;
    public LinearGradient gradient;

    public VideoRewardCircleView(Context context) {
        this(context, null);
    }

    public VideoRewardCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRewardCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, com.brinelin.clipstatusvideo.R.styleable.CountDownView);

        int bgColor = ta.getColor(3, context.getResources().getColor(R.color.ring_color));

        // strokeWidth is read as a plain float defaulting to 40, and onLayout and onDraw use it
        // directly as pixels.
        strokeWidth = ta.getFloat(4, 40);

        int textSize = ta.getDimensionPixelSize(2, AppUtils.spToPx(context, 11f));


        //扇形颜色
        int shaderColor = ta.getColor(1, context.getResources().getColor(R.color.ring_color));
        int countdownTotalTime = ta.getInteger(0, 60);

        ta.recycle();
        // Initialize the circle paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);
    }

    // 供动画监听器读取倒计时回调
    public static CountDownCircleView.CountDownListener getCountDownListener(VideoRewardCircleView view) {
        return view.countDownListener;
    }

    public int getCountdownTime() {
        // Subtracts the elapsed share of the full circle from the total. Example: remainingTime 60
        // and sweepAngle 90 give 60 - 15 = 45.
        return remainingTime - (int) (sweepAngle / 360f * remainingTime);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        // Built once from the first arcBounds; a later size change keeps the old gradient span.
        if (gradient == null) {
            //渐变
            gradient = new LinearGradient(0, 0, arcBounds.right, arcBounds.top,
                    Color.parseColor("#FE6D00"), Color.parseColor("#FFC91C"), Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);

        // The start angle of -90 is 12 o'clock, and a positive sweep draws clockwise.
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, paint);

        if (lastStepShown) {

            if (doneIcon == null) {
                doneIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_count_down_done);
            }
            paint.setColor(Color.WHITE);

            // Example: arcBounds.left equals strokeWidth / 2, so x = w/2 - iconWidth/2, which
            // centres the icon; y works the same way.
            canvas.drawBitmap(doneIcon, arcBounds.left + (getWidth() >> 1) - (doneIcon.getWidth() >> 1) - strokeWidth / 2f, arcBounds.top + (getHeight() >> 1) - (doneIcon.getHeight() >> 1) - strokeWidth / 2f, paint);

        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // The arc is inset by half the stroke so the stroke stays inside the view. Example: a 200
        // px view with stroke 40 gives bounds from 20 to 180.
        arcBounds = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, measuredWidth - strokeWidth / 2, measuredHeight - strokeWidth / 2);
    }


    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * Update listeners are removed before cancel so no further redraws are triggered. The state
     * listener stays attached, and the icon bitmap is recycled.
     */
    public void release() {
        setVisibility(View.GONE);
        this.countDownListener = null;
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        if (doneIcon != null) {
            doneIcon.recycle();
        }
    }

    public void repeatStartCountDown() {
        // Resetting remainingTime to 0 makes startCountDown fall back to 60 seconds.
        currentProgress = 0;
        this.remainingTime = 0;
        startCountDown();
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void setCountDownListener(CountDownCircleView.CountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * Sets the starting angle in degrees; it is applied on the next animator update.
     */
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setRemainTime(String s) {
        // A null or empty string releases the view; any other value changes nothing here.
        if (TextUtils.isEmpty(s)) {
            release();
        }
    }

    public void setRemainingTime(int countDownTime) {

        this.remainingTime = countDownTime;
    }

    public void showLastStep() {
        lastStepShown = true;
        invalidate();
    }

    //倒计时执行方法
    public void startCountDown() {
        //如果没有给固定时间，默认60秒
        if (remainingTime == 0) {
            remainingTime = 60;
            setupAnimator(remainingTime * 1000L);
        } else {
            setupAnimator(remainingTime * 1000L);
        }

        // setupAnimator has just replaced the animator, so this is the only update listener on it.
        animator.addUpdateListener(valueAnimator -> {
            float animatedValue = Float.valueOf(String.valueOf(valueAnimator.getAnimatedValue()));
            // Example: currentProgress 90 and an animated value of 50 give (int)(0.5 * 270) + 90 =
            // 225. The cast drops fractions of a degree.
            sweepAngle = (int) (animatedValue / 100f * (360f - currentProgress)) + currentProgress;
            new StringBuilder("mCurrentProgress: ").append(sweepAngle).toString();

            invalidate();
        });


        animator.start();

        //监听动画状态
        animator.addListener(new CountDownAnimatorListener(this));

    }

    /**
     * 设置动画时长
     */
    public final void setupAnimator(long totalDuration) {
        //如果没有给倒计时时长，则使用默认的 60000 ms，即 60s
        totalDuration = totalDuration > 0 ? totalDuration : 60000L;
        // The old animator's listeners are removed before cancel, so its cancel and end callbacks
        // never reach them.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        // 创建从 0 到 100 的动画
        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(totalDuration);
        animator.setInterpolator(new LinearInterpolator()); // 设置插值器，使动画线性变化
        animator.setRepeatCount(0);//没有重复次数
    }


    /**
     * Restarts from an empty ring for i seconds; 0 falls back to 60.
     */
    public void repeatStartCountDown(int i) {
        currentProgress = 0;
        this.remainingTime = i;
        startCountDown();
    }

    public void setCountDownTime(int time) {

    }

    public void setRaldaDorDone(boolean isSuccess, long raldaDor) {

    }
}
