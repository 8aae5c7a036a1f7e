/*
 * Feeds PCM through HwEncoder's audio path on Robolectric's MediaCodec, where the registered AAC
 * encoder copies each input buffer to output unchanged, and checks what reaches the
 * EncoderListener. Input goes in through encodeData and output is pulled by drainEncoder.
 * drainEncoder(true) ends the stream, after which encodeData refuses input. clearCodecs after each
 * test removes the registered codec so it cannot affect later tests.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The AAC side of HwEncoder on Robolectric's MediaCodec, set up to hand input back as output. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwEncoderTest {

    @After
    public void clearCodecs() {
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void pcmComesOutAsSamplesAfterTheFormatAndEndsTheStream() throws Exception {
        final List<MediaFormat> formats = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();
        HwEncoder encoder = new HwEncoder(new HwEncoder.EncoderListener() {
            @Override
            public void onFormatChange(MediaFormat format) {
                formats.add(format);
            }

            @Override
            public void onGetData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
                // Exactly one format change must come before every data callback.
                assertEquals(1, formats.size());
                times.add(bufferInfo.presentationTimeUs);
                sizes.add(data.remaining());
            }

            @Override
            public void onInputAvaliable(ByteBuffer data, int[] nInSize, long[] nPts, int bufSize) {
            }
        }, true);
        // The input and output buffers are 4096 bytes, and the converter copies input to output,
        // so each output sample is as large as the bytes the codec accepted.
        ShadowMediaCodec.addEncoder(HwEncoder.AUDIO_MIME,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        encoder.startAudioEncoder(44100, 2, 128000);
        // An audio encoder has no input surface.
        assertNull(encoder.getInputSurface());

        ByteBuffer pcm = ByteBuffer.allocate(6000);
        // The first 1000 bytes go in at time 0.
        assertTrue(encoder.encodeData(pcm, 1000, 0));
        encoder.drainEncoder(false);
        // More than the codec's input buffer is cut to fit it.
        assertTrue(encoder.encodeData(pcm, 6000, 23219));
        encoder.drainEncoder(true);
        // After the end of stream nothing more is taken.
        assertFalse(encoder.encodeData(pcm, 1000, 46438));
        encoder.release();

        assertNotNull(formats.get(0));
        // There are two samples: the 1000 bytes, then 4096 of the 6000 offered. The second keeps
        // the time it was given, 23219. The refused third never appears.
        assertEquals(2, times.size());
        assertEquals(Long.valueOf(23219), times.get(1));
        assertEquals(Integer.valueOf(1000), sizes.get(0));
        assertEquals(Integer.valueOf(4096), sizes.get(1));
    }
}
