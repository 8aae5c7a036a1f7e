/*
 * Hosts a ClipImageView at 400 x 400 inside a VideoPlayActivity, gives it an 800 x 400 bitmap,
 * then drives it through onTouch and a ClipDoubleTapListener. Each test reads the result back
 * through getScale, getClipMatrixValues and clip(). Every test starts from the state show()
 * builds: scale 1, with the bitmap centred horizontally.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.clipview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.createtemplate.clipview.ClipDoubleTapListener;

import com.brinelin.clipstatusvideo.main.createtemplate.video.VideoPlayActivity;

/**
 * The crop view: a wide photo covers the square border, a drag cannot pull the photo's edge inside
 * it, a double tap zooms to twice the cover scale and back, and clip() cuts out what the border
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipImageViewTest {
    /**
     * A fresh view is built by show() before each test, so no pan or zoom carries over from one
     * test to the next.
     */
    private ClipImageView view;

    @Before
    public void show() {
        // The activity serves only as a context and as the android.R.id.content frame that holds
        // the view.
        VideoPlayActivity host = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        view = new ClipImageView(host);
        FrameLayout content = host.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(400, 400));
        // The view is measured and laid out at exactly 400 x 400 before the bitmap is set, and
        // every expected number in the tests assumes that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // The heights already match (400 over 400), so the cover scale is 1, and centring the
        // 800-pixel width shifts it by (400 - 800) / 2 = -200, which the first test reads as
        // MTRANS_X.
        view.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
    }

    /**
     * Builds a single-pointer event whose down time equals its event time and hands it straight to
     * onTouch, so no view dispatch or gesture detection sits in between.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouch(view, MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theWidePhotoCoversTheBorderAndClipGivesTheShownSquare() {
        assertEquals(400, view.getClipBorder().width());
        assertEquals(400, view.getClipBorder().height());
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(-200f, view.getClipMatrixValues()[Matrix.MTRANS_X], 1f);

        Bitmap clipped = view.clip();
        assertNotNull(clipped);
        assertEquals(400, clipped.getWidth());
        assertEquals(400, clipped.getHeight());
    }

    @Test
    public void aDragPansButStopsAtThePhotosEdge() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // Moving from x 200 to x 100 drags by -100, so the translation goes from -200 to -300.
        touch(MotionEvent.ACTION_MOVE, 100, 200);
        assertEquals(-300f, view.getClipMatrixValues()[Matrix.MTRANS_X], 1f);
        // Another -400 would reach -700, but the translation stops at -400, the point where the
        // bitmap's 800-pixel right edge meets the 400-pixel border (400 - 800).
        touch(MotionEvent.ACTION_MOVE, -300, 200);
        // the photo's right edge stays on the border's right edge
        assertEquals(-400f, view.getClipMatrixValues()[Matrix.MTRANS_X], 1f);
        touch(MotionEvent.ACTION_UP, -300, 200);
        assertNotNull(view.clip());
    }

    @Test
    public void aDoubleTapZoomsToTwiceTheCoverScaleAndBack() {
        ClipDoubleTapListener doubleTap = new ClipDoubleTapListener(view);
        long now = SystemClock.uptimeMillis();
        doubleTap.onDoubleTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // The zoom animates on the paused main looper, so two seconds of looper time let it run to
        // its end before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ClipImageView.isAnimating(view));
        assertEquals(2f, view.getScale(), 0.001f);
        // At scale 2 the 400-pixel border spans 400 / 2 = 200 bitmap pixels, which is the width
        // clip() returns.
        assertEquals(200, view.clip().getWidth());

        // A second double tap at scale 2 returns the view to the cover scale of 1, and the clip
        // widens back to 400.
        doubleTap.onDoubleTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(400, view.clip().getWidth());
    }
}
