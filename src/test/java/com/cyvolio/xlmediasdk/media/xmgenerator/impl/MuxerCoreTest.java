/*
 * Checks MuxerCore, the export muxer, on Robolectric's MediaMuxer. The muxer starts only once both
 * a video and an audio track format have arrived, and samples written before that are not counted.
 * Each sample's presentation time is rewritten relative to the first sample of its own track. The
 * second test shows waitToWrite blocking while a track is missing, and abortWait letting it
 * return.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;

/** The export muxer on Robolectric's MediaMuxer, which writes the samples' bytes as they come. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuxerCoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a BufferInfo with offset 0, no flags, and the given size and time.
     */
    private static MediaCodec.BufferInfo info(long ptsUs, int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, ptsUs, 0);
        return info;
    }

    @Test
    public void startsWhenEveryTrackIsThereAndRebasesEachTrack() throws Exception {
        File out = folder.newFile("out.mp4");
        MuxerCore muxer = new MuxerCore(out.getPath(), true);
        MediaFormat video = MediaFormat.createVideoFormat(HwEncoder.VIDEO_MIME, 544, 960);
        MediaFormat audio = MediaFormat.createAudioFormat(HwEncoder.AUDIO_MIME, 44100, 2);

        muxer.setTrackFormat(video, false);
        // Setting the video format twice still does not start the muxer, because the audio track
        // is missing. The boolean marks which kind of track the format is for.
        muxer.setTrackFormat(video, false);
        assertFalse(muxer.isStarted());
        // A sample written before start is dropped, so the count stays 0.
        muxer.writeSample(ByteBuffer.wrap(new byte[3]), info(5000000, 3), false);
        assertEquals(0, muxer.mSampleCount);

        muxer.setTrackFormat(audio, true);
        assertTrue(muxer.isStarted());
        MediaCodec.BufferInfo first = info(5000000, 4);
        muxer.writeSample(ByteBuffer.wrap(new byte[4]), first, false);
        MediaCodec.BufferInfo second = info(5066666, 4);
        muxer.writeSample(ByteBuffer.wrap(new byte[4]), second, false);
        MediaCodec.BufferInfo sound = info(7000000, 2);
        muxer.writeSample(ByteBuffer.wrap(new byte[2]), sound, true);
        // Times are rebased per track. Video at 5,000,000 becomes 0 and the next video sample at
        // 5,066,666 becomes 66,666. Audio at 7,000,000 is the first of its own track, so it also
        // becomes 0.
        assertEquals(0, first.presentationTimeUs);
        assertEquals(66666, second.presentationTimeUs);
        assertEquals(0, sound.presentationTimeUs);
        // The last video time is reported after rebasing.
        assertEquals(66666, muxer.getLastVideoTimeUs());
        muxer.close();
        // Three samples are counted once the muxer has started, and their bytes total 4 + 4 + 2 =
        // 10, the file length.
        assertEquals(3, muxer.mSampleCount);
        assertEquals(10, out.length());
    }

    @Test
    public void abortReleasesAWriterWaitingForAMissingTrack() throws Exception {
        final MuxerCore muxer = new MuxerCore(folder.newFile("wait.mp4").getPath(), true);
        muxer.setTrackFormat(MediaFormat.createVideoFormat(HwEncoder.VIDEO_MIME, 16, 16), false);
        // Only the video format was set, so waitToWrite blocks. Still being alive after 100 ms
        // shows it waiting.
        Thread writer = new Thread(muxer::waitToWrite);
        writer.start();
        writer.join(100);
        assertTrue(writer.isAlive());
        muxer.abortWait();
        writer.join(2000);
        assertFalse(writer.isAlive());
        muxer.close();
    }
}
