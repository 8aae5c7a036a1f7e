/*
 * Double-tap handler that zooms a ClipImageView about the tap point: to the double-tap scale when
 * the current scale is below it, otherwise back to the minimum scale.
 */
package app.createtemplate.clipview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brinelin.clipstatusvideo.main.createtemplate.clipview.ClipImageView;

/**
 * 双击在放大与最小缩放之间切换
 */
public class ClipDoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    public final ClipImageView imageView;

    public ClipDoubleTapListener(ClipImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        // While a zoom is running, taps are ignored but still consumed.
        if (ClipImageView.isAnimating(imageView))
            return true;

        float x = e.getX();
        float y = e.getY();
        if (imageView.getScale() < ClipImageView.getDoubleTapScale(imageView))
            imageView.postDelayed(imageView.new ZoomRunnable(ClipImageView.getDoubleTapScale(imageView), x, y), 16);
        else
            imageView.postDelayed(imageView.new ZoomRunnable(ClipImageView.getMinScale(imageView), x, y), 16);
        // The flag is set right after posting, so a second double tap inside the 16 ms delay is
        // ignored as well.
        ClipImageView.setAnimating(imageView, true);
        return true;
    }
}
