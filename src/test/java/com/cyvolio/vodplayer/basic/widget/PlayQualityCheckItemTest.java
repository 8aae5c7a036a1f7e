/*
 * Exercises PlayQualityCheckItem's click handling: each performClick flips the checked flag, the
 * selected state and checkIcon visibility follow it, and the label text is left alone.
 */
package com.cyvolio.vodplayer.basic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A quality row: a tap checks it (selected, check mark shown), another unchecks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayQualityCheckItemTest {

    @Test
    public void aTapTogglesTheCheckAndItsMark() {
        PlayQualityCheckItem item = new PlayQualityCheckItem(RuntimeEnvironment.getApplication());
        item.setText("720P");
        assertFalse(item.isChecked());
        assertEquals(View.GONE, item.checkIcon.getVisibility());

        // performClick returns true only when a click listener ran, so this also shows the item
        // installs its own handler.
        assertTrue(item.performClick());
        assertTrue(item.isChecked());
        assertTrue(item.isSelected());
        assertEquals(View.VISIBLE, item.checkIcon.getVisibility());

        item.performClick();
        assertFalse(item.isChecked());
        assertEquals(View.GONE, item.checkIcon.getVisibility());
        // The text set before the taps survives both toggles.
        assertEquals("720P", item.getText().toString());
    }
}
