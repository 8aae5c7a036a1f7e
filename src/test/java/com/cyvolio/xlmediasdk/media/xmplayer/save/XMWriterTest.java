package com.cyvolio.xlmediasdk.media.xmplayer.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.cyvolio.xlmediasdk.media.xmgenerator.impl.MuxerCore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The export writer followed from start to stop. The native stand-in draws no frame and
 * Robolectric's codec gives no input surface, so the video thread ends at once and the file gets
 * no sample; start and stop still open and close encoder, muxer and threads in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startOpensTheEncoderAndMuxerAndStopClosesThem() throws Exception {
        File out = new File(folder.getRoot(), "magic.mp4");
        XMWriter writer = new XMWriter();
        writer.setOutputPath(out.getPath());
        writer.setVideoConfig(15, 544, 960, 1024 * 1536);
        writer.setEnableAudio(false);

        writer.start();
        // Messages run in order, so this one runs once the start was handled.
        CountDownLatch started = new CountDownLatch(1);
        Handler handler = writer.mHandler;
        handler.post(started::countDown);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(writer.bStart);
        MuxerCore muxer = writer.mMuxerCore;
        assertNotNull(muxer);
        writer.mVideoThread.join(5000);
        assertFalse(writer.mVideoThread.isAlive());

        writer.stop(true);
        assertFalse(writer.bStart);
        assertTrue(muxer.mClosed);
        assertEquals(0, muxer.mSampleCount);
    }
}
