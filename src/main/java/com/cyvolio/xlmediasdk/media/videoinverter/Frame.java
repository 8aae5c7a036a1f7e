/*
 * Holds one encoded sample: its bytes, buffer info, a type flag and a track format, as returned by
 * IFrameEncoder for each key frame.
 */
package com.cyvolio.xlmediasdk.media.videoinverter;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class Frame implements Comparable {
    public static final int MEDIA_TYPE_VIDEO = 0x01;
    public static final int MEDIA_TYPE_AUDIO = 0x02;
    public static final int MEDIA_TYPE_SUBTILE = 0x04;
    public MediaCodec.BufferInfo info = null;
    public MediaFormat format;
    public ByteBuffer data = null;
    public int frameType = -1;

    public Frame() {
        this.info = null;
        this.data = null;
        this.frameType = -1;
    }

    public Frame(ByteBuffer _enc, MediaCodec.BufferInfo _info, int _type, MediaFormat format) {
        this.info = _info;
        this.data = _enc;
        this.frameType = _type;
        this.format = format;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Orders frames by presentation time.
        return Long.compare(this.info.presentationTimeUs, ((Frame) o).info.presentationTimeUs);
    }
}
