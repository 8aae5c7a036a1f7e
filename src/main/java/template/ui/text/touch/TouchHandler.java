/*
 * Handles touches on a TransformEditText. One pointer drags the view by laying it out again, and
 * two pointers pinch-scale it through a ScaleGestureDetector. Once a second pointer goes down,
 * multiTouch sends every event to the detector until UP or CANCEL. On release, a view left too far
 * outside its parent, past a 20 dp margin, is centred again, and a drag is reported to analytics
 * and the edit listener. UP and CANCEL also store the shown scale in mOldScale, which scaleView
 * multiplies.
 */
package template.ui.text.touch;

import analytics.AppUtils;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import modules.common.util.ui.display.DisplayUtils;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformEditText;

public class TouchHandler {
	public TransformEditText view;
	public boolean multiTouch;
	public float lastRawX;
	public float lastRawY;
	public boolean moved = false;
	public boolean dragged = false;
	public TransformEditText.EditChangeListener editListener;


	public int parentHeight;
	public int parentWidth;
	public int edgeMargin;

	public ScaleGestureDetector scaleDetector;
	public float scaleFactor;

	public TouchHandler(TransformEditText view) {
		this.view = view;
		this.edgeMargin = DisplayUtils.dpToPx(20.0f);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener(this));
	}

	public void onTouchEvent(MotionEvent event) {


		// Parent size is read again on each DOWN; it stays 0 when the parent is not a View, and
		// that turns off the edge check below.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (view.getParent() != null && view.getParent() instanceof View) {
				View parent = (View) view.getParent();
				parentHeight = parent.getMeasuredHeight();
				parentWidth = parent.getMeasuredWidth();
			}
		}
		// multiTouch is cleared before dispatch, so the last UP of a pinch, which has one pointer,
		// also goes through the single-pointer UP branch and its edge check.
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			multiTouch = false;
			view.mOldScale = view.getScaleX();
		}

		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
			multiTouch = true;
		}

		if (event.getPointerCount() == 2 || multiTouch) {
			scaleDetector.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastRawX = event.getRawX();
					lastRawY = event.getRawY();
					dragged = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: last raw x 100, now 112, so the view moves 12 px right; new edges
					// are cut to int.
					float deltaX = event.getRawX() - lastRawX;
					float deltaY = event.getRawY() - lastRawY;
					// Layout moves when either delta is nonzero, and such a move also counts as
					// a drag below.
					if (deltaX != 0 || deltaY != 0) {
						int left = (int) (view.getLeft() + deltaX);
						int top = (int) (view.getTop() + deltaY);
						view.layout(left, top, view.getMeasuredWidth() + left, view.getMeasuredHeight() + top);
					}
					lastRawX = event.getRawX();
					lastRawY = event.getRawY();
					if (deltaX != 0 || deltaY != 0) {
						moved = true;
						dragged = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					float scale = view.getScaleX();
					if (parentHeight > 0 && parentWidth > 0) {
						// These two values hold the left and right edges as they stand; below
						// scale 1 they are multiplied by 1.2 and 0.75 before the checks.
						float actualShownWidth = view.getLeft();
						float actualShownHeight = view.getRight();
						if (scale < 1) {
							actualShownWidth *= 1.2f;
							actualShownHeight *= 0.75f;
						}
						boolean topOutside = view.getBottom() - view.getPaddingTop() - edgeMargin < 0;
						boolean bottomOutside = view.getTop()
								+ view.getPaddingBottom() + edgeMargin > parentHeight;
						boolean leftOutside = actualShownHeight - view.getPaddingRight() - edgeMargin < 0;
						boolean rightOutside = actualShownWidth + view.getPaddingLeft() + edgeMargin > parentWidth;
						// Example: parent width 1080, margin 60 px, left 1000 with left padding 30
						// gives 1090, which is over 1080, so the view is centred.
						if (topOutside || bottomOutside || leftOutside || rightOutside) {
							// Example: parent width 1080 and measured width 600 give a left edge
							// of 240.
							int centerX = (int) ((parentWidth - view.getMeasuredWidth()) / 2f);
							int centerY = (int) ((parentHeight - view.getMeasuredHeight()) / 2f);
							view.layout(centerX, centerY, view.getMeasuredWidth() + centerX, view.getMeasuredHeight() + centerY);
						}
					}


					view.setPressed(false);
					// dragged is set only by a nonzero move after the last DOWN, so a tap does not
					// report.
					if (dragged) {
						AppUtils.reportPublishEditContentUse("drag");
						if (editListener != null) {
							editListener.onEditChanged();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setPressed(false);
					break;
			}
		}

	}

	/**
	 * scaleFactor builds up the detector's step factors since the gesture began, and the new scale
	 * is mOldScale times that product. Example: mOldScale 1.2 and a product of 1.2 give 1.44,
	 * which is applied; a next step of 1.1 gives 1.584, which is dropped. Returning true even on a
	 * drop makes the detector measure the next step from this event, so a dropped step is lost.
	 */
	public final boolean scaleView(ScaleGestureDetector detector) {
		float scale = scaleFactor;
		scale *= detector.getScaleFactor();
		float newScale = view.mOldScale * scale;
		if (newScale < 0.7f || newScale > 1.5f) {
			return true;
		} else {
			scaleFactor = scale;
			if (newScale > 1.01 || newScale < 0.99) {
				view.mZoomHasChanged = true;
			}
			view.setScaleX(newScale);
			view.setScaleY(newScale);
		}
		return true;

	}
}
