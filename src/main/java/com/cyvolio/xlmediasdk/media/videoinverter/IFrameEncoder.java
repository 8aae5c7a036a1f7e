/*
 * Wraps one MediaCodec encoder that turns a single raw frame into one output flagged as a key
 * frame. setParams creates, configures and starts the codec, and it must be called before encode.
 * Each encode call flushes the codec, feeds it one frame followed by end of stream, and drains
 * until it gets a key frame or end of stream.
 */
package com.cyvolio.xlmediasdk.media.videoinverter;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class IFrameEncoder {
    public static final String TAG = "meeeeIFrameEncoder";
    /**
     * Set from the output-format-changed event and attached to each returned Frame; it is null
     * until that event arrives.
     */
    public MediaFormat mOutFormat;
    public int mWidth = 0;
    public int mHeight = 0;
    public int mColorFormat = 0;
    public int mBitRate = 0;
    public int mFrameRate = 0;
    public String mMIME = "";
    public MediaCodec mEncoder;

    public IFrameEncoder() {

    }

    public Frame encode(ByteBuffer inputBuffer, MediaCodec.BufferInfo info) {
        // Flushing first discards anything left over from the previous call.
        mEncoder.flush();
        // set to 1 once the encoder has signalled end of stream
        int outter;
        while (true) {
            outter = 0;
            ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
            int inputIndex = mEncoder.dequeueInputBuffer(-1);
            // rewind moves the position to 0, so the buffer is copied up to its limit, while the
            // queued range is still the decoder's offset and size.
            inputBuffer.rewind();
            inputBuffers[inputIndex].put(inputBuffer);
            mEncoder.queueInputBuffer(inputIndex, info.offset, info.size,
                    info.presentationTimeUs, 0);

            // End of stream follows the frame at once, so the drain loop below ends on the
            // end-of-stream buffer if no key frame comes out.
            int eosInputIndex = mEncoder.dequeueInputBuffer(-1);
            mEncoder.queueInputBuffer(eosInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            while (true) {
                // A new BufferInfo for each output, because the one for a key frame is handed out
                // inside the Frame.
                MediaCodec.BufferInfo ofo = new MediaCodec.BufferInfo();
                ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
                // Waits without a timeout; other negative codes, such as output-buffers-changed,
                // are ignored, and outputBuffers is fetched again on each pass.
                int outputIndex = mEncoder.dequeueOutputBuffer(ofo, -1);
                if (outputIndex >= 0) {
                    if ((ofo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        String configLog = "BUFFER_FLAG_CODEC_CONFIG ofo.flag = " + ofo.flags;
                        mEncoder.releaseOutputBuffer(outputIndex, false);
                        continue;
                    }
                    // End of stream without a key frame ends both loops, and encode returns null.
                    if ((ofo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        String eosLog = "eos ofo.flag = " + ofo.flags;
                        mEncoder.releaseOutputBuffer(outputIndex, false);
                        mEncoder.flush();
                        outter = 1;
                        break;
                    }
                    if ((ofo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        String keyFrameLog = "ofo.flag = " + ofo.flags + " size=" + ofo.size + " pts="
                                + ofo.presentationTimeUs + "  offset=" + ofo.offset;
                        // The bytes are copied into a heap array so the codec buffer can be
                        // released before the frame is returned.
                        byte[] outData = new byte[ofo.size];
                        outputBuffers[outputIndex].get(outData);
                        ByteBuffer enc = ByteBuffer.wrap(outData);
                        mEncoder.releaseOutputBuffer(outputIndex, false);
                        mEncoder.flush();
                        return new Frame(enc, ofo, Frame.MEDIA_TYPE_VIDEO, mOutFormat);
                    }
                    String otherLog = "other ofo.flag = " + ofo.flags;
                    mEncoder.releaseOutputBuffer(outputIndex, false);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mOutFormat = mEncoder.getOutputFormat();
                    String formatLog = "ef=" + mEncoder.getOutputFormat();
                }
            }
            // The outer loop body runs once, because the inner loop exits only by returning a
            // frame or by setting outter.
            if (outter == 1) {
                break;
            }
        }
        return null;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
        }
    }

    /**
     * 设置编码器参数
     */
    public void setParams(int width, int height, int colorFormat, int bitRate, int frameRate, String mime) {
        // Builds the format with a key-frame interval of 1 second, then releases the first codec
        // and creates a new one before configuring; an IOException from the first creation is
        // swallowed, leaving mEncoder null.
        this.mWidth = width;
        this.mHeight = height;
        this.mColorFormat = colorFormat;
        this.mBitRate = bitRate;
        this.mFrameRate = frameRate;
        this.mMIME = mime;
        try {
            //创建编码器
            mEncoder = MediaCodec.createEncoderByType(this.mMIME);
            //   设置编码器参数
            MediaFormat outEncoderFormat = MediaFormat.createVideoFormat(this.mMIME,
                    this.mWidth, this.mHeight);
            //   设置码率
            outEncoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.mBitRate);
            outEncoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, this.mFrameRate);
            outEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, this.mColorFormat);
            //   I-frames的时间间隔
            outEncoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            try {
                mEncoder.release();
                mEncoder = MediaCodec.createEncoderByType(this.mMIME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //       配置并启动编码器
            mEncoder.configure(outEncoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (IOException e) {

        }
    }

    private void drainEncoder() {

    }

}
