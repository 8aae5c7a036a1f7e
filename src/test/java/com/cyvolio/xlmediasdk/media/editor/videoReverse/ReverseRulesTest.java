package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** Rules the reverse engine rests on: the frame buffer pool and the codec time maths. */
public class ReverseRulesTest {

    @Test
    public void poolAllocatesUpToItsCapacityThenReusesReturnedBuffers() {
        FixSizeBufferPool pool = new FixSizeBufferPool(2, 16);
        FixSizeBufferPool.RetrievableBuffer first = pool.fetchBuffer(false);
        FixSizeBufferPool.RetrievableBuffer second = pool.fetchBuffer(false);
        assertEquals(16, first.buffer().capacity());
        assertNull(pool.fetchBuffer(false));

        first.buffer().put((byte) 7);
        first.retrieve();
        FixSizeBufferPool.RetrievableBuffer again = pool.fetchBuffer(false);
        assertSame(first.buffer(), again.buffer());
        // Returned buffers are cleared for the next user.
        assertEquals(0, again.buffer().position());
        assertNotNull(second);
    }

    @Test
    public void abortWakesAWaitingFetchWithNothing() throws Exception {
        final FixSizeBufferPool pool = new FixSizeBufferPool(1, 4);
        pool.fetchBuffer(false);
        final AtomicReference<Object> fetched = new AtomicReference<>("unset");
        Thread waiter = new Thread(() -> fetched.set(pool.fetchBuffer(true)));
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        pool.abort();
        waiter.join(2000);
        assertNull(fetched.get());
    }

    @Test
    public void codecTimesAscendAcrossGops() {
        MediaCodecPresentationTimeAscendHelper helper = new MediaCodecPresentationTimeAscendHelper(null);
        // The last GOP of the clip (4 s to 5 s) is decoded first and starts at codec time 1.
        helper.onCodecOnTimeStart(4000000);
        assertEquals(1, helper.getCodecPresentationTime(4000000));
        helper.onCodecOnceFinish(helper.getCodecPresentationTime(4966666));
        // The GOP before it (3 s to 4 s) continues one past the last codec time.
        helper.onCodecOnTimeStart(3000000);
        long codec = helper.getCodecPresentationTime(3000000);
        assertEquals(966668, codec);
        assertEquals(3000000, helper.getOriginalPresentationTime(codec));
    }
}
