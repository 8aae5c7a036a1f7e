/*
 * Runs VideoReverseImpl on its worker and follows it through the status delegate, which reports
 * each transition with the new Status and an optional Error. A latch released on the first end
 * status lets the test wait for the asynchronous finish. Robolectric's extractor, DataSource and
 * codec-list shadows supply the media inputs, and the codec list is also used to check
 * TestCodec.getCodecColorFormat.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.cyvolio.xlmediasdk.media.videoinverter.TestCodec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reversing a clip, followed on its error paths and its cancel, and the codecs the other reverser
 * takes its color format from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoReverseImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetTheClip() {
        // Clears the file-descriptor transform set in the cancel test so it does not carry into
        // other tests.
        DataSource.reset();
    }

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
        // start returns ok even though the source cannot be opened; the failure arrives later
        // through the delegate, hence the latch.
        assertEquals(XMVideoReverse.Error.ok, reverse.start());
        // A second start while it runs is refused.
        assertEquals(XMVideoReverse.Error.cannotDoThisOperationOnCurrentStatus, reverse.start());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // Each entry is the new status followed by its error when one is given: starting with ok,
        // then failed with openSourceFileFailed.
        assertEquals("[starting ok, failed openSourceFileFailed]", changes.toString());
        assertEquals(XMVideoReverse.Status.failed, reverse.status());

        // The end, 1,000,000, lies before the start, 2,000,000, so start itself returns
        // targetDurationError and no delegate is involved.
        VideoReverseImpl empty = new VideoReverseImpl("/clip.mp4", 2000000, 1000000, "/out.mp4", false);
        assertEquals(XMVideoReverse.Error.targetDurationError, empty.start());
    }

    @Test
    public void aCancelWhileStartingEndsCanceledAndClosesTheFiles() throws Exception {
        // The clip's file is opened for real; Robolectric's extractor answers for every descriptor
        // with one H.264 track.
        File clip = folder.newFile("clip.mp4");
        // Every descriptor the reverser opens maps to the data source "clip", so the track
        // registered on the next line answers whatever the real file holds.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("clip"),
                MediaFormat.createVideoFormat("video/avc", 544, 960), new byte[64]);
        VideoReverseImpl reverse = new VideoReverseImpl(clip.getPath(), 0, 1000000,
                new File(folder.getRoot(), "out.mp4").getPath(), false);
        final List<String> changes = new ArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);
        reverse.setStatusDelegate((r, oldStatus, newStatus, error) -> {
            changes.add(newStatus.toString());
            // Told on the caller's thread before the worker opens the files.
            if (newStatus == XMVideoReverse.Status.starting) {
                // cancel is called from inside the delegate at the starting transition and must
                // itself return ok.
                assertEquals(XMVideoReverse.Error.ok, r.cancel());
            }
            if (newStatus.isEndStatus()) {
                ended.countDown();
            }
        });
        assertEquals(XMVideoReverse.Error.ok, reverse.start());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // After the cancel the run passes through canceling to didCancel rather than failing.
        assertEquals("[starting, canceling, didCancel]", changes.toString());
        // Both the decoder and the muxer fields end null once the cancel has finished.
        assertNull(reverse._videoDecoder);
        assertNull(reverse._mediaMuxer);
    }

    @Test
    public void onlySoftwareCodecsStillGiveTheColorFormat() {
        // As on an emulator: the only H.264 decoder and encoder are the software ones.
        ShadowMediaCodecList.addCodec(softwareAvc("OMX.google.h264.decoder", false, 19, 21));
        // 21 is the only value listed by both the decoder and the encoder, and it is what the
        // color-format lookup is expected to return.
        ShadowMediaCodecList.addCodec(softwareAvc("OMX.google.h264.encoder", true, 21, 2130708361));
        assertEquals(21, TestCodec.getCodecColorFormat());
    }

    private static MediaCodecInfo softwareAvc(String name, boolean encoder, int... colorFormats) {
        // Builds a software-only H.264 codec entry at 1280x720 whose capabilities list the given
        // color formats.
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setIsEncoder(encoder).setColorFormats(colorFormats).build())
                .build();
    }
}
