/*
 * Drives the recording path under Robolectric: a pass-through AAC encoder is registered, the
 * MuxerManager instance is pointed at a temporary folder, a video format is announced by hand, and
 * AudioMovieEncoder feeds it microphone samples until the take file has bytes. The listener built
 * by completions signals each finished take through a latch. The last test checks how
 * AudioRateChanger splits a speed between rate and tempo.
 */
package com.cyvolio.xlmediasdk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaFormat;

import com.cyvolio.xlmediasdk.media.common.AudioRateChanger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Recording: the microphone (Robolectric's AudioRecord gives silence) is encoded to AAC by
 * AudioMovieEncoder and written by MuxerManager as the audio track beside the camera's video
 * track; stopping the sub-record closes the file and names it to the listener. The camera side
 * (XMCameraVideoView, XMFormaterProxy, XMRealWriter) draws through GL, which Robolectric lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearCodecs() {
        // Encoders registered with ShadowMediaCodec would otherwise stay registered for later
        // tests.
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void theMicrophoneIsEncodedIntoTheRecordedFile() throws Exception {
        // The registered AAC encoder copies each input buffer straight to its output, with
        // 65536-byte input and output buffers.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        // MuxerManager is a shared instance, so each test calls destroy at the end to leave it
        // stopped.
        MuxerManager muxer = MuxerManager.getInstance();
        muxer.setStoragePath(folder.getRoot().getPath());
        AtomicReference<String> done = new AtomicReference<>();
        CountDownLatch closed = new CountDownLatch(1);
        muxer.setMuxerManagerListener(completions(closed, done));
        muxer.create();
        muxer.startSubRecoed("take1.mp4", true);
        // The camera's encoder names its track first; the muxer starts once the audio joins.
        muxer.setFormat(MediaFormat.createVideoFormat("video/avc", 544, 960), false);

        AudioMovieEncoder microphone = new AudioMovieEncoder();
        microphone.startRecording(new AudioMovieEncoder.EncoderConfig(44100, 1, 16, 64000));
        File out = new File(folder.getRoot(), "take1.mp4");
        long end = System.currentTimeMillis() + 60000;
        // The file gains bytes only once the muxer has started and written samples; the loop gives
        // up after sixty seconds, and the later asserts then fail.
        while (out.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The thread is read before stopRecording and joined afterwards so the encoder has
        // finished before the sub-record is closed.
        Thread thread = microphone.mThread;
        microphone.stopRecording();
        thread.join(5000);
        muxer.stopSubRecoed();
        // onFileComplete counts the latch down, so this waits for the muxer to close the file.
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        muxer.destroy();

        assertEquals(out.getPath(), done.get());
        assertTrue(out.length() > 0);
        // The encoder's audio timestamp moved forward, so samples were stamped.
        assertTrue(microphone.mAudioTimestampUs > 0);
    }

    @Test
    public void aLaterTakeGetsTheTracksTheEncodersNamedBeforeIt() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        MuxerManager muxer = MuxerManager.getInstance();
        muxer.setStoragePath(folder.getRoot().getPath());
        // One count per take: each stopSubRecoed must end in its own onFileComplete.
        CountDownLatch closed = new CountDownLatch(2);
        muxer.setMuxerManagerListener(completions(closed, new AtomicReference<>()));
        muxer.create();
        // The format is named once, before either take, so the second take has to reuse it.
        muxer.setFormat(MediaFormat.createVideoFormat("video/avc", 544, 960), false);
        AudioMovieEncoder microphone = new AudioMovieEncoder();
        microphone.startRecording(new AudioMovieEncoder.EncoderConfig(44100, 1, 16, 64000));

        // Two takes in a row while the encoders run: each names its track only once.
        File[] takes = {new File(folder.getRoot(), "take1.mp4"), new File(folder.getRoot(), "take2.mp4")};
        for (File take : takes) {
            muxer.startSubRecoed(take.getName(), true);
            long end = System.currentTimeMillis() + 30000;
            while (take.length() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            muxer.stopSubRecoed();
        }
        Thread thread = microphone.mThread;
        microphone.stopRecording();
        thread.join(5000);
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        muxer.destroy();
        // The test waits until isRuning reports false so the shared instance is stopped before
        // another test uses it.
        while (muxer.isRuning()) {
            Thread.sleep(10);
        }

        assertTrue(takes[0].length() > 0);
        assertTrue(takes[1].length() > 0);
    }

    @Test
    public void aSpeedAboveTwoAndAHalfChangesTheRateElseTheTempo() {
        AudioRateChanger changer = new AudioRateChanger();
        changer.setSpeed(3.0f);
        changer.setTempo(1.2f);
        changer.prepare();
        // At speed 3.0 the speed goes to mRate, while mTempo keeps the 1.2 set by setTempo.
        assertEquals(3.0f, changer.mRate, 0f);
        assertEquals(1.2f, changer.mTempo, 0f);

        changer.setSpeed(1.5f);
        changer.prepare();
        // At 1.5 the speed goes to mTempo instead, and mRate keeps the 3.0 from the earlier
        // prepare rather than being reset.
        assertEquals(1.5f, changer.mTempo, 0f);
        assertEquals(3.0f, changer.mRate, 0f);
        changer.release();
    }

    /** Counts each finished take down on closed and keeps the last one's file name in done. */
    private static MuxerManager.MuxerManagerListener completions(CountDownLatch closed, AtomicReference<String> done) {
        // Only completions are recorded; onFileComing and onFileError are left empty.
        return new MuxerManager.MuxerManagerListener() {
            @Override
            public void onFileComing(int msgCode) {
            }

            @Override
            public void onFileError(int msgCode, int errCode) {
            }

            @Override
            public void onFileComplete(int msgCode, String filename) {
                done.set(filename);
                closed.countDown();
            }
        };
    }
}
