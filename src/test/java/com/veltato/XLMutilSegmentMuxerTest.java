package com.veltato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Joining recorded segments with the native muxer, followed from the task to its result: the
 * task's thread builds the muxer, runs it and releases it, and the native side's completion
 * reaches the listener (the stand-in library joins nothing, so it reports failure).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLMutilSegmentMuxerTest {

    @Test
    public void aTaskRunsTheMuxerOnItsThreadAndReportsTheResult() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        CountDownLatch completed = new CountDownLatch(1);
        XLMutilSegmentMuxer.MuxTask task = new XLMutilSegmentMuxer.MuxTask(
                new ArrayList<>(Arrays.asList("/clips/a.mp4", "/clips/b.mp4")), "/clips/joined.mp4",
                progress -> { }, success -> {
                    result.set(success);
                    completed.countDown();
                });
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        assertFalse(result.get());
        long end = System.currentTimeMillis() + 60000;
        while (!(task.muxer.isReleased && task.mProcessEnd) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(task.muxer.isReleased);
        // Once it has ended, cancel reaches no muxer.
        task.cancel();
    }

    @Test
    public void withoutSegmentsNothingStarts() {
        XLMutilSegmentMuxer.MuxTask task = new XLMutilSegmentMuxer.MuxTask(
                new ArrayList<>(), "/clips/joined.mp4", null, success -> { });
        task.cancel();
        assertNull(task.muxer);
    }
}
