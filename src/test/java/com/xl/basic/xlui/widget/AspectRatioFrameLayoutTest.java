/*
 * Checks the aspect-ratio measuring of AspectRatioFrameLayout and AspectRatioImageView. One edge
 * comes from its measure spec and the other is derived from the ratio, which is width over height.
 * The fixed edge chooses which side is given. A ratio of 0 leaves the normal measure. Ratio and
 * edge also survive a Parcel round trip of the saved state.
 */
package com.xl.basic.xlui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AspectRatioFrameLayoutTest {

    @Test
    public void oneEdgeFollowsTheOtherByTheRatio() {
        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(RuntimeEnvironment.getApplication());
        int exactly300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        int exactly200 = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        // UNSPECIFIED leaves that edge for the ratio to decide.
        int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Default 1:1, width fixed.
        layout.measure(exactly300, any);
        assertEquals(300, layout.getMeasuredHeight());

        layout.setAspectRatio(1.5f);
        layout.measure(exactly300, any);
        // Width 300 at ratio 1.5 gives height 300 / 1.5 = 200.
        assertEquals(200, layout.getMeasuredHeight());

        // Fixed edge 1 makes height the given edge, so height 200 × 1.5 gives width 300.
        layout.setFixedEdge(1);
        layout.measure(any, exactly200);
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());

        // A ratio of 0 keeps the plain measure.
        layout.setAspectRatio(0f);
        // Both edges are exact and the ratio is 0, so the layout keeps 300 × 200 rather than
        // forcing a shape.
        layout.measure(exactly300, exactly200);
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
    }

    @Test
    public void restoredStateBringsBackRatioAndEdge() {
        AspectRatioLayoutHelper$AspectRatioSavedState saved =
                new AspectRatioLayoutHelper$AspectRatioSavedState(View.BaseSavedState.EMPTY_STATE);
        saved.aspectRatio = 2f;
        saved.fixedEdge = 1;
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // The parcel is rewound to the start so CREATOR reads back what was just written.
        parcel.setDataPosition(0);
        AspectRatioLayoutHelper$AspectRatioSavedState read =
                AspectRatioLayoutHelper$AspectRatioSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        AspectRatioImageView image = new AspectRatioImageView(RuntimeEnvironment.getApplication());
        // Restoring brings back ratio 2 with height as the fixed edge.
        image.onRestoreInstanceState(read);
        image.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // Height 100 at ratio 2 gives width 200.
        assertEquals(200, image.getMeasuredWidth());
    }
}
