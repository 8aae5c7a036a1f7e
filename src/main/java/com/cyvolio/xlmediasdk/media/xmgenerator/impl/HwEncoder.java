package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One hardware encoder (MediaCodec) of the engine's writers: H.264 fed through an input surface
 * (startVideoEncoder) or AAC fed with PCM buffers (startAudioEncoder, encodeData). drainEncoder
 * hands every encoded sample and the output format to the listener, which writes them to a
 * MuxerCore.
 */
public class HwEncoder {
    public static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /** I-frame interval in seconds outside key-frame mode. */
    public static final int I_FRAME_INTERVAL = 1;
    public static final int AUDIO_MAX_INPUT_SIZE = 16 * 1024;
    public static final long TIMEOUT_US = 10000;
    /** How long drainEncoder(true) waits for the end of stream before giving up. */
    public static final long EOS_WAIT_US = 2000000;

    /**
     * Receives what the encoder produces. onFormatChange comes once, before the first onGetData;
     * the buffer given to onGetData is positioned on the sample and is only valid during the call.
     */
    public interface EncoderListener {
        void onFormatChange(MediaFormat format);

        void onGetData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo);

        /**
         * Offers an input buffer to fill (pull mode). The engine's writers push their data with
         * encodeData, so HwEncoder does not call it.
         */
        void onInputAvaliable(ByteBuffer data, int[] nInSize, long[] nPts, int bufSize);
    }

    public final EncoderListener mListener;
    public final boolean mIsAudio;
    public MediaCodec mEncoder;
    public Surface mInputSurface;
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    public boolean mKeyFrameMode;
    public boolean mEndOfStream;

    public HwEncoder(EncoderListener listener, boolean isAudio) {
        mListener = listener;
        mIsAudio = isAudio;
    }

    /**
     * keyFrameMode makes every frame a key frame (I-frame interval 0 and a sync request per
     * requireKeyFrame). The input surface is ready once this returns.
     */
    public void startVideoEncoder(int frameRate, int width, int height, int bitRate, boolean keyFrameMode)
            throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameMode ? 0 : I_FRAME_INTERVAL);
        mKeyFrameMode = keyFrameMode;
        mEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        try {
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
        } catch (RuntimeException e) {
            release();
            throw new IOException("video encoder " + width + "x" + height + " not started", e);
        }
    }

    public void startAudioEncoder(int sampleRate, int channels, int bitRate) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AUDIO_MAX_INPUT_SIZE);
        mEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
        try {
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (RuntimeException e) {
            release();
            throw new IOException("audio encoder " + sampleRate + "Hz x" + channels + " not started", e);
        }
    }

    /** The video encoder's input surface; null for an audio encoder or before start. */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /** Asks for the next frame to be a key frame; only in key-frame mode, as the writers call it per frame. */
    public void requireKeyFrame() {
        if (mEncoder == null || mIsAudio || !mKeyFrameMode) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mEncoder.setParameters(params);
    }

    /**
     * Queues size bytes of data (from its position) stamped ptsUs. False when the encoder has no
     * free input buffer yet (call again), when it is not running, or after the end of stream.
     * Data longer than the input buffer is cut to fit.
     */
    public boolean encodeData(ByteBuffer data, int size, long ptsUs) {
        if (mEncoder == null || mEndOfStream) {
            return false;
        }
        int index = mEncoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        ByteBuffer input = mEncoder.getInputBuffer(index);
        input.clear();
        int length = Math.max(0, Math.min(size, Math.min(input.remaining(), data.remaining())));
        ByteBuffer slice = data.duplicate();
        slice.limit(slice.position() + length);
        input.put(slice);
        mEncoder.queueInputBuffer(index, 0, length, ptsUs, 0);
        return true;
    }

    /**
     * Passes everything the encoder has ready to the listener. endOfStream first ends the input
     * (the surface, or an empty end-of-stream buffer for audio) and then waits, at most EOS_WAIT_US,
     * for the last sample.
     */
    public void drainEncoder(boolean endOfStream) {
        if (mEncoder == null) {
            return;
        }
        if (endOfStream && !mEndOfStream) {
            signalEndOfStream();
        }
        long waitedUs = 0;
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                waitedUs += TIMEOUT_US;
                if (waitedUs >= EOS_WAIT_US) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mListener.onFormatChange(mEncoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer encoded = mEncoder.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec specific data travels in the output format, not as a sample.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size > 0 && encoded != null) {
                    encoded.position(mBufferInfo.offset);
                    encoded.limit(mBufferInfo.offset + mBufferInfo.size);
                    mListener.onGetData(encoded, mBufferInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void signalEndOfStream() {
        mEndOfStream = true;
        if (!mIsAudio) {
            mEncoder.signalEndOfInputStream();
            return;
        }
        long waitedUs = 0;
        while (waitedUs < EOS_WAIT_US) {
            int index = mEncoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                mEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return;
            }
            waitedUs += TIMEOUT_US;
        }
    }

    /** Stops and frees the codec and its input surface. Safe to repeat. */
    public void release() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                // not started, or already in error: release below is enough
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }
}
