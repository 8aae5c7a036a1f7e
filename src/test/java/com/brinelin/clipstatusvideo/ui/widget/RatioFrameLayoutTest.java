/*
 * Measures a RatioFrameLayout both ways. By default height follows width; with widthFollowsHeight
 * set, width follows height using the ratio given to setRatio.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View.MeasureSpec;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatioFrameLayoutTest {

    @Test
    public void heightFollowsWidthByDefaultAndWidthFollowsHeightWhenAsked() {
        RatioFrameLayout layout = new RatioFrameLayout(RuntimeEnvironment.getApplication());
        int exactly1600 = MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY);
        int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // With width exactly 1600 and height unspecified, the default ratio gives a height of 1600
        // × 0.5625 = 900.
        layout.measure(exactly1600, any);
        assertEquals(1600, layout.getMeasuredWidth());
        assertEquals(900, layout.getMeasuredHeight());

        layout.widthFollowsHeight = true;
        layout.setRatio(0.5f);
        // Now height is exactly 1600, so width is 1600 × 0.5 = 800.
        layout.measure(any, exactly1600);
        assertEquals(800, layout.getMeasuredWidth());
        assertEquals(1600, layout.getMeasuredHeight());
    }
}
