/*
 * Turns a one-pointer drag, in raw screen coordinates, into scaling and rotating a
 * TransformEditText about its centre. DOWN records the centre, the start angle and the start
 * distance. MOVE scales by the ratio of the current distance to the start distance, applied to
 * view.mOldScale, and rotates by the change in angle added to baseRotation. UP notifies the
 * listener, reports the use, and stores the new base scale and rotation for the next gesture.
 */
package template.ui.text.touch;

import analytics.AppUtils;

import android.view.MotionEvent;
import android.view.View;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformEditText;

public class RotateScaleHandler {

	public TransformEditText view;
	public TransformEditText.EditChangeListener listener;
	public Point2F center = new Point2F();
	public float scale = 1.0f;
	public float startAngle;
	public float baseRotation;
	public float rotation;
	public float startDistance;
	public int topOffset = 0;

	public RotateScaleHandler(TransformEditText view) {
		this.view = view;
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The parent's screen y is read on the first DOWN only, turning the view's
				// parent-relative top into the raw screen y that getRawY uses.
				if (topOffset == 0 && view != null && view.getParent() instanceof View) {
					View parent = (View) view.getParent();
					int[] parentLoc = new int[2];
					parent.getLocationOnScreen(parentLoc);
					topOffset = parentLoc[1];
				}
				float x = event.getRawX();
				float y = event.getRawY();

				Point2F point2F = center;
				// Integer division: a measured width of 301 adds 150.
				point2F.x = view.getLeft() + view.getMeasuredWidth() / 2;
				point2F.y = view.getTop() + topOffset + view.getMeasuredHeight() / 2;
				startAngle = angleFromCenter(x, y);
				startDistance = distanceBetween(x, y, center.x, center.y);
				scale = view.mOldScale;
				break;
			case MotionEvent.ACTION_MOVE:
				float x2 = event.getRawX();
				float y2 = event.getRawY();
				// A move is skipped when the pointer shares either coordinate with the centre.
				if (x2 != center.x && y2 != center.y) {
					float distance = distanceBetween(x2, y2, center.x, center.y);
					// Example: mOldScale 1.0, start distance 200, current distance 260 gives 1.3,
					// which is applied; a distance of 320 gives 1.6, which is not applied, though
					// the field still holds 1.6.
					scale = view.mOldScale * distance / startDistance;
					if (scale > 0.7f && scale < 1.5f) {
						view.setScaleX(scale);
						view.setScaleY(scale);
						if (scale > 1.01 || scale < 0.99) {
							view.mZoomHasChanged = true;
						}
					}
					// The angle grows as the pointer turns counterclockwise on screen, so start
					// minus current is positive for clockwise drags, the same sign that
					// View.setRotation uses for clockwise.
					rotation = startAngle - angleFromCenter(x2, y2) + baseRotation;
					view.setRotation(rotation);
					if (rotation > 0.1 || rotation < -0.1) {
						view.mZoomHasChanged = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				boolean changed = false;
				// When both scale and rotation changed, the listener is called twice but the use
				// is reported once.
				if (view.mOldScale != scale) {
					changed = true;
					if (listener != null) {
						listener.onEditChanged();
					}
				}
				if (baseRotation != rotation) {
					changed = true;
					if (listener != null) {
						listener.onEditChanged();
					}
				}
				if (changed) {
					AppUtils.reportPublishEditContentUse("zoom_rotate");
				}
				// Out of range, the stored base takes the scale the view still shows.
				if (scale < 0.7f) {
					view.mOldScale = view.getScaleX();
				} else if (scale > 1.5f) {
					view.mOldScale = view.getScaleX();
				} else {
					view.mOldScale = scale;
				}
				// The next gesture rotates from the rotation the view actually shows.
				baseRotation = view.getRotation();
				break;
			default:
		}
	}

	/**
	 * Degrees measured from the downward screen axis, from -180 to 180, about the centre stored at
	 * DOWN.
	 */
	public final float angleFromCenter(float x, float y) {
		return (float) ((Math.atan2(x - center.x, y - center.y) * 180) / Math.PI);
	}

	public final float distanceBetween(float x, float y, float cx, float cy) {
		float dx = Math.abs(cx - x);
		float dy = Math.abs(cy - y);
		return (float) Math.sqrt(dy * dy + dx * dx);
	}
}
