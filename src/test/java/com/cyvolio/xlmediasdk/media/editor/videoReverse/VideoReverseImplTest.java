package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Reversing a clip, followed on its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoReverseImplTest {

    @Test
    public void aMissingSourceEndsFailedAndAnEmptyRangeIsRefused() throws Exception {
        VideoReverseImpl reverse = new VideoReverseImpl("/no/such/clip.mp4", 0, XMVideoReverse.TIME_INFINITE,
                "/no/such/out.mp4", true);
        final List<String> changes = new ArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);
        reverse.setStatusDelegate((r, oldStatus, newStatus, error) -> {
            changes.add(newStatus + (error != null ? " " + error : ""));
            if (newStatus.isEndStatus()) {
                ended.countDown();
            }
        });
        assertEquals(XMVideoReverse.Error.ok, reverse.start());
        // A second start while it runs is refused.
        assertEquals(XMVideoReverse.Error.cannotDoThisOperationOnCurrentStatus, reverse.start());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertEquals("[starting ok, failed openSourceFileFailed]", changes.toString());
        assertEquals(XMVideoReverse.Status.failed, reverse.status());

        VideoReverseImpl empty = new VideoReverseImpl("/clip.mp4", 2000000, 1000000, "/out.mp4", false);
        assertEquals(XMVideoReverse.Error.targetDurationError, empty.start());
    }
}
