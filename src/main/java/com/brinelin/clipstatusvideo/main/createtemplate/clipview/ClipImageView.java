/*
 * An image view for choosing a crop: the image is positioned only by supportMatrix under
 * ScaleType.MATRIX, and the user pans, pinches or double-taps it under a fixed clip border drawn
 * over a tinted mask. onLayout derives clipBorder from the view size, borderMargin and the aspect,
 * which is square in circle mode, and drops the cached mask. resetImageMatrix scales the image to
 * just cover the border, centres it and derives the zoom limits from that base. Every pan and zoom
 * passes through constrainTranslation, and clip() maps the border back into bitmap pixels to cut
 * the result.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.clipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageHelper;
import androidx.appcompat.widget.AppCompatImageView;

import app.createtemplate.clipview.ClipDoubleTapListener;
import app.createtemplate.clipview.ResetMatrixTask;
import analytics.AppUtils;

import com.brinelin.clipstatusvideo.R;

public class ClipImageView extends AppCompatImageView
    implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
  public final int borderMargin;
  public final Paint textPaint;
  public final int tipColor;
  public final float[] matrixValues = new float[9];
  public final Matrix supportMatrix = new Matrix();
  public int strokeWidth;
  public Paint borderPaint;
  public int aspectX;
  public int aspectY;
  public Rect clipBorder = new Rect();
  public String tip;
  public float maxScale = 4f;
  public float doubleTapScale = 2f;
  public float minScale = 1f;
  public ScaleGestureDetector scaleDetector = null;
  public GestureDetector gestureDetector;
  public float lastTouchX;
  public float lastTouchY;
  public boolean isDragging;
  public int lastPointerCount;
  public boolean drawCircle;
  public float cornerRadius;
  public Bitmap cacheBitmap;
  /**
   * 是否在自动伸缩中
   */
  public boolean isAnimating;
  /* max output width, 0 for no limit */
  public int maxOutputWidth = 0;

  public ClipImageView(Context context) {
    this(context, null);
  }

  public ClipImageView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    // MATRIX scale type is required for setImageMatrix to control drawing; every pan and zoom
    // edits supportMatrix and reapplies it.
    setScaleType(ScaleType.MATRIX);
    gestureDetector = new GestureDetector(context, new ClipDoubleTapListener(this));
    scaleDetector = new ScaleGestureDetector(context, this);
    setOnTouchListener(this);
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(Color.WHITE);
    strokeWidth = AppUtils.dpToPx(2f);
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(strokeWidth);
    borderPaint.setAntiAlias(true);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClipImageView);
    aspectX = ta.getInteger(7, 1);
    aspectY = ta.getInteger(3, 1);
    borderMargin = ta.getDimensionPixelSize(1, 0);
    tip = ta.getString(5);
    tipColor = ta.getColor(4, 0xb2000000);
    drawCircle = ta.getBoolean(0, false);
    cornerRadius = ta.getDimension(2, 0);
    int textSize = ta.getDimensionPixelSize(6, 24);
    textPaint.setTextSize(textSize);
    ta.recycle();
    textPaint.setDither(true);
  }

  public static boolean isAnimating(ClipImageView view) {
    return view.isAnimating;
  }

  public static float getDoubleTapScale(ClipImageView view) {
    return view.doubleTapScale;
  }

  public static float getMinScale(ClipImageView view) {
    return view.minScale;
  }

  public static Matrix getSupportMatrix(ClipImageView view) {
    return view.supportMatrix;
  }

  public static void applyConstraint(ClipImageView view) {
    view.constrainTranslation();
  }

  public static boolean setAnimating(ClipImageView view, boolean animating) {
    view.isAnimating = animating;
    return animating;
  }

  /* return bitmap trimmed by border */
  public Bitmap clip() {
    final Rect border = clipBorder;
    final Drawable drawable = getDrawable();
    if (drawable == null) return null;
    Bitmap bitmap = null;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    }
    if (bitmap == null) {
      return null;
    }
    final float[] values = new float[9];
    supportMatrix.getValues(values);
    // Converts view pixels to bitmap pixels when the drawable's intrinsic width differs from the
    // bitmap width: e.g. matrix scale 0.5, intrinsic width 1000 and bitmap width 2000 give
    // realScale 0.25.
    final float realScale = values[Matrix.MSCALE_X] * drawable.getIntrinsicWidth() / (bitmap.getWidth());
    final float tx = values[Matrix.MTRANS_X];
    final float ty = values[Matrix.MTRANS_Y];
    // The border's corner with the matrix translation undone, in bitmap pixels: tx -100 and
    // border.left 40 give x = 140 / 0.25 = 560.
    final float x = (-tx + border.left) / realScale;
    final float y = (-ty + border.top) / realScale;
    final float w = border.width() / realScale;
    final float h = border.height() / realScale;

    /* output scale */
    final float outputScale;
    Matrix scalaMatrix = null;
    // Only widths above a positive limit are shrunk: w 2000 with limit 1080 gives outputScale
    // 0.54; otherwise the copy stays 1:1 with a null matrix.
    if (maxOutputWidth > 0 && w > maxOutputWidth) {
      outputScale = maxOutputWidth / w;
    } else {
      outputScale = 1f;
    }
    if (outputScale != 1f) {
      /* create matrix */
      scalaMatrix = new Matrix();
      scalaMatrix.setScale(outputScale, outputScale);
    }
    float that_y=y;
    // A negative offset is clamped to 0 while w and h are kept, so the cut shifts inside the
    // bitmap rather than shrinking.
    if(y<0){
      that_y=0;
    }
    float that_x=x;
    if(x<0){
      that_x=0;
    }
    if (!bitmap.isRecycled() && (int) that_y + (int) h <= bitmap.getHeight()
        && (int) that_x + (int) w <= bitmap.getWidth()) {
      final Bitmap ret =
          Bitmap.createBitmap(bitmap, (int) that_x, (int) that_y, (int) w, (int) h, scalaMatrix, false);
      if (drawCircle && ret != null) {
        return AppUtils.createRoundedBitmap(ret, ret.getWidth(), ret.getHeight(), 1f, 0, 0, 0);
      }
      return ret;
    }
    return null;
  }

  /**
   * draw rect and circle-clip-border
   */
  public void drawRectangleOrCircle(Canvas canvas) {
    // The mask is built at the canvas size of the first draw after each layout or shape change and
    // reused until then; recycleBitmap releases it.
    if (cacheBitmap == null) {
      cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas1 = new Canvas(cacheBitmap);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
      paint.setColor(Color.TRANSPARENT);
      // Fills the whole mask with textPaint, whose colour onDraw sets to tipColor just before
      // calling this, so the tint is tipColor whenever the mask is rebuilt.
      canvas1.drawRect(0, 0, canvas1.getWidth(), canvas1.getHeight(), textPaint);
      paint.setXfermode(porterDuffXfermode);
      if (drawCircle) {
        float cx = clipBorder.left + clipBorder.width() / 2f;
        float cy = clipBorder.top + clipBorder.height() / 2f;
        // The radius uses the border height; in circle mode onLayout makes the border square, so
        // width and height agree.
        float radius = clipBorder.height() / 2f;
        canvas1.drawCircle(cx, cy, radius, paint);
        // Growing the radius by half the stroke width puts the stroke's inner edge on the hole's
        // edge instead of over the image.
        canvas1.drawCircle(cx, cy, radius + strokeWidth / 2f, borderPaint);
      } else {
        RectF rectF = new RectF(clipBorder.left, clipBorder.top, clipBorder.right, clipBorder.bottom);
        canvas1.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // Outsets the frame by half the stroke, truncated to an int, e.g. a 5 px stroke gives 2
        // px.
        int sw = strokeWidth / 2;
        RectF rectF1 = new RectF(clipBorder.left - sw, clipBorder.top - sw, clipBorder.right + sw,
            clipBorder.bottom + sw);
        canvas1.drawRoundRect(rectF1, cornerRadius, cornerRadius, borderPaint);
      }
      canvas.drawBitmap(cacheBitmap, 0, 0, null);
    } else {
      canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }
  }

  public Rect getClipBorder() {
    return clipBorder;
  }

  /* copy Matrix values */
  public float[] getClipMatrixValues() {
    final float[] values = new float[9];
    supportMatrix.getValues(values);
    return values;
  }

  public final float getScale() {
    supportMatrix.getValues(matrixValues);
    return matrixValues[Matrix.MSCALE_X];
  }

  @Override public void onDraw(Canvas canvas) {
    // Nothing is drawn, not even the mask, when there is no drawable or its bitmap has been
    // recycled, since drawing a recycled bitmap throws.
    if (getDrawable() == null) return;
    if (getDrawable() instanceof BitmapDrawable) {
      if (((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) return;
    }
    super.onDraw(canvas);
    final int maxX = getWidth();
    final int maxY = getHeight();
    // Must precede drawRectangleOrCircle, which fills a newly built mask with textPaint; the tip
    // text below is drawn in the same colour.
    textPaint.setColor(tipColor);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setStrokeWidth(1);
    drawRectangleOrCircle(canvas);
    if (tip != null) {
      final float tw = textPaint.measureText(tip);
      final float tx = (maxX - tw) / 2;
      final Paint.FontMetrics fm = textPaint.getFontMetrics();
      // Baseline below the border by half the space above it, less half the text height: top 400,
      // bottom 1400 and a 30 px text height give 1400 + 200 - 15 = 1585.
      final float ty = clipBorder.bottom + clipBorder.top / 2 - (fm.descent - fm.ascent) / 2;
      textPaint.setStyle(Paint.Style.FILL);
      canvas.drawText(tip, tx, ty, textPaint);
    }
  }

  @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    final int maxX = getWidth();
    final int maxY = getHeight();
    clipBorder.left = borderMargin;
    clipBorder.right = maxX - clipBorder.left;
    if (drawCircle) {
      int that_height = clipBorder.width() * aspectY / aspectX;
      // The aspect result is overwritten, so circle mode always uses a square border as tall as it
      // is wide.
      that_height = clipBorder.width() * 1 / 1;
      clipBorder.top = (maxY - that_height) / 2;
      clipBorder.bottom = clipBorder.top + that_height;
    } else {
      // Height comes from width and aspect and is centred vertically: width 1000 at 16:9 gives
      // 9000 / 16 = 562 by integer division, and in a 1600 px view top 519 and bottom 1081.
      int that_height = clipBorder.width() * aspectY / aspectX;
      clipBorder.top = (maxY - that_height) / 2;
      clipBorder.bottom = clipBorder.top + that_height;
    }
    // The border may have moved, so the cached mask is released and rebuilt on the next draw.
    recycleBitmap();
  }

  @Override public boolean onScale(ScaleGestureDetector detector) {
    float scale = getScale();
    float scaleFactor = detector.getScaleFactor();
    /* cannot zoom when draw has none */
    if (getDrawable() == null) return true;
    /* filter unnecessary result */
    if ((scale < maxScale && scaleFactor > 1f) || (scale > minScale && scaleFactor < 1f)) {
      // Clamps the factor so the result lands exactly on a limit: scale 3.8, factor 1.1 and max 4
      // would give 4.18, so the factor becomes 4 / 3.8, about 1.053.
      if (scaleFactor * scale < minScale) {
        scaleFactor = minScale / scale;
      }
      if (scaleFactor * scale > maxScale) {
        scaleFactor = maxScale / scale;
      }
      supportMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
      constrainTranslation();
      setImageMatrix(supportMatrix);
    }
    return true;
  }

  @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
    return true;
  }

  @Override public void onScaleEnd(ScaleGestureDetector detector) {
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    /* 双击事件优先 */
    if (gestureDetector.onTouchEvent(event)) return true;
    scaleDetector.onTouchEvent(event);
    int pointerCount = event.getPointerCount();
    float x = 0, y = 0;
    // Uses the centroid of all pointers, so one-finger and multi-finger drags both move the image
    // by the average motion.
    for (int i = 0; i < pointerCount; i++) {
      x += event.getX(i);
      y += event.getY(i);
    }
    x /= pointerCount;
    y /= pointerCount;
    // When a finger is added or lifted the centroid jumps, so the anchor is reset to it and the
    // jump is not applied as a move.
    if (pointerCount != lastPointerCount) {
      isDragging = false;
      lastTouchX = x;
      lastTouchY = y;
    }
    lastPointerCount = pointerCount;
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE: {
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        if (!isDragging) {
          // A distance is never negative, so this holds on every move and dragging starts with the
          // first ACTION_MOVE.
          isDragging = Math.sqrt(dx * dx + dy * dy) >= 0;
        }
        if (isDragging) {
          if (getDrawable() != null) {
            RectF rectF = getMatrixRectF();
            // An axis on which the image is no wider or taller than the border is locked.
            if (rectF.width() <= clipBorder.width()) dx = 0f;
            if (rectF.height() <= clipBorder.height()) dy = 0f;
            supportMatrix.postTranslate(dx, dy);
            constrainTranslation();
            setImageMatrix(supportMatrix);
          }
        }
        lastTouchX = x;
        lastTouchY = y;
      }
      break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        lastPointerCount = 0;
        break;
      default:
    }
    return true;
  }

  public void recycleBitmap() {
    if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
      cacheBitmap.recycle();
      cacheBitmap = null;
    }
  }

  public void resetImageMatrix() {
    final Drawable drawable = getDrawable();
    if (drawable == null) return;
    final int d_w = drawable.getIntrinsicWidth();
    final int d_h = drawable.getIntrinsicHeight();
    final int v_w = clipBorder.width();
    final int v_h = clipBorder.height();
    final int v_lw = getWidth();
    final int v_lh = getHeight();
    // Compares aspect ratios by cross-multiplying: a wider image fits the border height and
    // overflows its width, otherwise it fits the width; 2000x1000 in a 1000x1000 border gives 2e6
    // > 1e6 and basicScale 1.0.
    final int wr = d_w * v_h;
    final int mr = d_h * v_w;
    final float basicScale = wr > mr ? (float) v_h / d_h : (float) v_w / d_w;
    /* center the scaled drawable in the view */
    final float deltaX = (v_lw - d_w * basicScale) * .5f;
    final float deltaY = (v_lh - d_h * basicScale) * .5f;
    /* reset matrix */
    supportMatrix.setScale(basicScale, basicScale);
    supportMatrix.postTranslate((int) (deltaX + .5f), (int) (deltaY + .5f));
    setImageMatrix(supportMatrix);
    // The limits are relative to the covering scale, so pinching cannot shrink the image below it;
    // doubleTapScale is 2x and maxScale 4x that base.
    minScale = basicScale;
    doubleTapScale = basicScale * 2f;
    maxScale = basicScale * 4f;
  }

  /**
   * aspect x & y
   *
   * @param x aspect x
   * @param y aspect y
   */
  public void setAspect(int x, int y) {
    this.aspectX = x;
    this.aspectY = y;
  }

  public void setDrawCircleFlag(boolean value) {
    drawCircle = value;
    recycleBitmap();
    resetWhenReady();
    invalidate();
  }

  @Override public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    resetWhenReady();
  }

  @Override public void setImageResource(int resId) {
    super.setImageResource(resId);
    resetWhenReady();
  }

  @Override public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    resetWhenReady();
  }

  /**
   * set max output value 0 for no limit
   *
   * @param width max value
   */
  public void setMaxOutputWidth(int width) {
    this.maxOutputWidth = width;
  }

  /**
   * set tip label
   *
   * @param tip label
   */
  public void setTip(String tip) {
    this.tip = tip;
  }

  /* reset now, or after layout while the width is still 0 */
  public final void resetWhenReady() {
    // resetImageMatrix needs clipBorder from layout, so before the view has a width the reset is
    // posted as a ResetMatrixTask instead.
    if (getWidth() != 0) resetImageMatrix();
    else post(new ResetMatrixTask(this));
  }

  /**
   * Maps the current Drawable bounds through the support matrix
   */
  private RectF getMatrixRectF() {
    Matrix matrix = supportMatrix;
    RectF rectF = new RectF();
    Drawable d = getDrawable();
    if (null != d) {
      rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      matrix.mapRect(rectF);
    }
    return rectF;
  }

  public final void constrainTranslation() {
    RectF rectF = getMatrixRectF();
    float tx = 0;
    float ty = 0;
    // Per axis, correction happens only when the mapped image spans at least the border; an edge
    // gap is closed by moving the image toward it, e.g. border left 40 and image left 100 give tx
    // -60.
    if (rectF.width() >= clipBorder.width()) {
      if (rectF.left > clipBorder.left) tx = clipBorder.left - rectF.left;
      if (rectF.right < clipBorder.right) tx = clipBorder.right - rectF.right;
    }
    if (rectF.height() >= clipBorder.height()) {
      if (rectF.top > clipBorder.top) ty = clipBorder.top - rectF.top;
      if (rectF.bottom < clipBorder.bottom) ty = clipBorder.bottom - rectF.bottom;
    }
    supportMatrix.postTranslate(tx, ty);
  }

  /**
   * 双击自动伸缩
   */
  public class ZoomRunnable implements Runnable {
    public float pivotX;
    public float pivotY;
    public float targetScale;
    public float stepFactor;

    public ZoomRunnable(float targetScale, float pivotX, float pivotY) {
      this.targetScale = targetScale;
      this.pivotX = pivotX;
      this.pivotY = pivotY;
      // Each step grows or shrinks the scale by 7%, depending on which side of the target the
      // current scale is on.
      stepFactor = getScale() < targetScale ? 1.07f : 0.93f;
    }

    @Override public void run() {
      supportMatrix.postScale(stepFactor, stepFactor, pivotX, pivotY);
      constrainAndApply();
      final float scale = getScale();
      // Once the target is reached or passed, one last scale snaps exactly onto it; otherwise the
      // runnable re-posts itself after 16 ms. From 1.0 to 2.0 this takes 11 steps, since 1.07^10
      // is about 1.967 and 1.07^11 about 2.105, and the final ratio is about 0.95.
      if (!(stepFactor > 1f && scale < targetScale || stepFactor < 1f && targetScale < scale)) {
        final float ratio = targetScale / scale;
        supportMatrix.postScale(ratio, ratio, pivotX, pivotY);
        constrainAndApply();
        ClipImageView.this.isAnimating = false;
      } else postDelayed(this, 16);
    }

    void constrainAndApply() {
      constrainTranslation();
      setImageMatrix(supportMatrix);
    }
  }
}
