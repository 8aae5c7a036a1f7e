/*
 * Drives a TransformEditText with made-up MotionEvents: layOut places it at (100,100)-(300,200)
 * inside a 1000 by 1000 parent, so its centre is (200,150) and every expected value below is
 * worked from that. rotateHandler turns DOWN/MOVE/UP into scale and rotation relative to the
 * finger's start, touchHandler moves the view, and on the drag's UP a caption outside the parent
 * is put back in the centre. The edit listener counts into changes, and hasEdited reads the edit
 * flag.
 */
package template.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import app.base.AppContext;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformEditText;

/**
 * The caption's transform rules: the corner handle scales between 0.7 and 1.5 and rotates by the
 * finger's angle, a drag moves the caption and one dragged out of its parent comes back to the
 * centre; typing other text than the caption counts as an edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransformRulesTest {
    private TransformEditText edit;
    private final AtomicInteger changes = new AtomicInteger();

    @Before
    public void layOut() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        // The activity only supplies a context; the caption sits in its own FrameLayout, not in
        // the activity's layout.
        CreateTextPictureActivity activity = Robolectric.buildActivity(CreateTextPictureActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        edit = new TransformEditText(activity, null);
        parent.addView(edit, new FrameLayout.LayoutParams(200, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // The parent's layout is done first, then the caption is placed explicitly so its bounds
        // are known exactly.
        parent.layout(0, 0, 1000, 1000);
        edit.layout(100, 100, 300, 200);
        edit.setContentText("Hello", true);
        // The listener is attached after the first caption is set, so setting up counts no change.
        edit.setEditContentChangedListener(changes::incrementAndGet);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private void rotateScale(float x, float y) {
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
    }

    @Test
    public void theHandleScalesOnlyBetweenSevenTenthsAndOneAndAHalf() {
        // centre (200, 150); the finger starts 141 px away at 45 degrees
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 250));
        // The finger moves from 141 px to about 198 px from the centre, so the scale becomes 1 ×
        // 198 / 141 ≈ 1.4.
        rotateScale(340, 290);
        assertEquals(1.4f, edit.getScaleX(), 0.01f);
        rotateScale(360, 310); // 1.6: refused, the caption keeps 1.4
        assertEquals(1.4f, edit.getScaleX(), 0.01f);
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_UP, 360, 310));
        // On UP the scale reached becomes mOldScale, the base for the next gesture.
        assertEquals(1.4f, edit.mOldScale, 0.01f);
        assertTrue(edit.hasEdited());
        assertTrue(changes.get() > 0);

        // The next move to (220,170) is 28 px from the centre: 1.4 × 28 / 141 ≈ 0.28, below the
        // 0.7 floor.
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 250));
        rotateScale(220, 170); // 0.3: refused
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_UP, 220, 170));
        assertEquals(1.4f, edit.mOldScale, 0.01f);
        assertEquals(1.4f, edit.getScaleX(), 0.01f);
    }

    @Test
    public void theHandleRotatesByTheFingersAngleAndKeepsItForTheNextGesture() {
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 250));
        // The finger turns from +45° to −45° around the centre at the same 141 px, giving −90° and
        // an unchanged scale of 1.
        rotateScale(300, 50);
        assertEquals(-90f, edit.getRotation(), 0.01f);
        assertEquals(1f, edit.getScaleX(), 0.01f);
        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_UP, 300, 50));

        edit.rotateHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 250));
        // From +45° to 135° is +90°, which added to the kept −90° gives 0°.
        rotateScale(100, 250);
        assertEquals(0f, edit.getRotation(), 0.01f);

        // a new caption with reset starts unrotated and unscaled
        edit.setContentText("Again", true);
        // Setting a caption with reset clears both the rotation and the stored scale.
        assertEquals(0f, edit.getRotation(), 0.01f);
        assertEquals(1f, edit.mOldScale, 0.001f);
    }

    @Test
    public void aDragMovesTheCaptionAndOneLeftOutsideComesBackToTheCentre() {
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        // The finger moves by (20,30) from the DOWN, so left goes 100 → 120 and top 100 → 130.
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 180));
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_UP, 170, 180));
        assertEquals(120, edit.getLeft());
        assertEquals(130, edit.getTop());
        assertTrue(edit.hasEdited());
        // The whole drag counts as exactly one change.
        assertEquals(1, changes.get());

        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 170, 180));
        // x moves by −1070 from 170, so left becomes 120 − 1070 = −950 while the move is under
        // way.
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_MOVE, -900, 181));
        assertEquals(-950, edit.getLeft());
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_UP, -900, 181));
        // On UP the caption is outside the parent and is centred: (1000 − 200) / 2 = 400 and (1000
        // − 100) / 2 = 450.
        assertEquals(400, edit.getLeft());
        assertEquals(450, edit.getTop());
    }

    @Test
    public void aDragAlongOneAxisMovesTheCaption() {
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 150));
        // After the first move by (20,0), the second brings the total from the DOWN to (20,40):
        // left 120, top 140.
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_MOVE, 170, 190));
        edit.touchHandler.onTouchEvent(event(MotionEvent.ACTION_UP, 170, 190));
        assertEquals(120, edit.getLeft());
        assertEquals(140, edit.getTop());
    }

    @Test
    public void typingOtherTextThanTheCaptionIsAnEdit() {
        // The flag is cleared first so only what follows can mark an edit.
        edit.resetEditContentChangeFlag();
        assertFalse(edit.hasEdited());

        // Setting the same caption without reset is not an edit.
        edit.setContentText("Hello", false);
        assertFalse(edit.hasEdited());

        // Typing through the Editable changes the text, which counts as an edit and reaches the
        // listener.
        edit.getText().append(" there");
        assertTrue(edit.hasEdited());
        assertEquals("Hello there", edit.getText().toString());
        assertTrue(changes.get() > 0);
    }
}
