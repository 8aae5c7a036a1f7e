/*
 * Passes pinch gestures from ScaleGestureDetector to TouchHandler. Each new gesture resets
 * owner.scaleFactor to 1, so scaling builds up from view.mOldScale, and each scale step goes to
 * scaleView.
 */
package template.ui.text.touch;

import android.view.ScaleGestureDetector;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	public final TouchHandler owner;

	public ScaleListener(TouchHandler handler) {
		this.owner = handler;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return owner.scaleView(detector);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {

		owner.scaleFactor = 1.0f;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
