/*
 * Captures microphone PCM on its own thread and encodes it to AAC. The encoded frames and output
 * format go to the MuxerManager singleton, marked as audio. startRecording maps an EncoderConfig
 * to AudioRecord settings, creates a fresh encoder core and starts the thread. run creates the
 * recorder and starts the encoder before recording, so bytesPerSecond is known, then reads,
 * timestamps and encodes chunks until stopRecording clears the flags and mThread. Each chunk goes
 * through encodeData, which queues it and drains whatever output is ready, and the thread releases
 * its own recorder and encoder when its loop ends.
 */
package com.cyvolio.xlmediasdk.media.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioMovieEncoder implements Runnable {
    public String TAG = "AudioMovieEncoder";
    public boolean ENABLE_DEBUG = false;

    /**
     * Size from getMinBufferSize; it is used as the recorder's buffer size, as the capacity of the
     * direct read buffer and as the number of bytes requested per read.
     */
    public int minBufferSize;
    public AudioRecord mAudioRecord;

    /**
     * audio sample rate
     */
    public int mSampleRate;
    /**
     * android.media.AudioFormat.CHANNEL_IN_MONO :
     * android.media.AudioFormat.CHANNEL_IN_STEREO
     */
    public int mChannelConfig;
    /**
     * android.media.AudioFormat.ENCODING_PCM_8BIT
     * android.media.AudioFormat.ENCODING_PCM_16BIT
     * android.media.AudioFormat.ENCODING_PCM_FLOAT
     */
    public int mAudioFormat;
    public int mChannels;
    /**
     * sample bits
     */
    public int mSampleBits;
    public int mBitRate;

    /**
     * Both flags are set together in startRecording and cleared together in stopRecording; the
     * loop runs while bThreadRuning holds, and bRecoeding decides whether a read chunk is encoded.
     */
    public boolean bThreadRuning = false;
    public boolean bRecoeding = false;
    public Thread mThread = null;

    /**
     * Running presentation time in microseconds, reset to 0 at encoder start and advanced by each
     * successful read's duration before that chunk is encoded, so each chunk carries the time at
     * its end.
     */
    public long mAudioTimestampUs;
    public long bytesPerSecond;

    public AudioEncoderCore mEncoderCore;

    public static class EncoderConfig {
        public final int mSampleRate;
        public final int mChannels;
        public final int mSampleBits;
        public final int mBitRate;

        public EncoderConfig(int SampleRate, int Channels, int SampleBits, int BitRate){
            mSampleRate = SampleRate;
            mChannels = Channels;
            mSampleBits = SampleBits;
            mBitRate = BitRate;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("EncoderConfig: ");
            sb.append(mSampleRate);
            sb.append("x");
            sb.append(mChannels);
            sb.append(" @");
            sb.append(mBitRate);

            return sb.toString();
        }
    }

    /**
     * Wraps one MediaCodec AAC encoder: startEncoder creates and starts it, encodeData feeds one
     * PCM chunk and drains ready output, and StopEncoder releases it.
     */
    private class AudioEncoderCore {
        public static final String AUDIO_MIME_TYPE = "audio/mp4a-latm"; // AAC Low Overhead Audio Transport Multiplex

        public MediaCodec mEncoder;

        public boolean bEncCreate = false;

        public AudioEncoderCore() {
        }

        public void startEncoder(int SampleRate, int Channels, int BitRate)
                throws IOException {

            MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE,
                    SampleRate, Channels);

            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BitRate);
            // Requests input buffers of 16384 bytes; encodeData drops any chunk larger than the
            // buffer it gets.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);

            mEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            mEncoder.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();

            mAudioTimestampUs = 0;
            // Bytes per sample follow the capture format. For example, 44100 Hz stereo 16-bit
            // gives 44100 * 2 * 2 = 176400 bytes per second.
            int bytesPerSample = mAudioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4
                    : (mAudioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
            bytesPerSecond = SampleRate * Channels * bytesPerSample;

            bEncCreate = true;
        }

        /**
         * Waits up to 10 ms for a free input buffer and silently drops the chunk if none frees or
         * if the buffer can't hold length bytes; otherwise it queues length bytes at timestampUs
         * and drains output without waiting for end of stream.
         */
        public void encodeData(ByteBuffer data, int length, long timestampUs) {
            if (mEncoder == null) {
                throw new RuntimeException("Audio Encoder not create");
            }

            ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();

            int inIndex = mEncoder.dequeueInputBuffer(10000);
            if (inIndex < 0) {
                return;
            }
            ByteBuffer inputBuffer = inputBuffers[inIndex];
            int remaining = inputBuffer.remaining();
            if (remaining < length) {
                return;
            }
            inputBuffer.put(data); //copy current buffer to MediaCodec input buffer

            mEncoder.queueInputBuffer(inIndex, 0, length,
                    timestampUs, 0);

            drainEncoder(false);
        }

        /**
         * Pulls each output buffer the codec has ready, waiting up to 10 ms per attempt; with
         * endOfStream false it returns at the first empty wait, and with true it keeps polling
         * until a buffer flagged end of stream arrives.
         */
        public void drainEncoder(boolean endOfStream) {
            ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            while (true) {
                int encoderStatus = mEncoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        break; // out of while
                    }
                    // otherwise keep spinning until end of stream
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = mEncoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    // The new format is sent to the muxer as the audio format, which MuxerCore
                    // needs before it can add the audio track and start.
                    MuxerManager.getInstance().setFormat(newFormat,true);
                } else if (encoderStatus < 0) {
                    // unexpected result from dequeueOutputBuffer, ignored
                } else { // encoderStatus >= 0
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer "
                                + encoderStatus + " was null");
                    }

                    // Codec-config data is given size 0, so it is released without being written;
                    // the muxer gets the codec data through the output format instead.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }

                    if (bufferInfo.size > 0) {
                        encodedData.position(bufferInfo.offset);
                        encodedData
                                .limit(bufferInfo.offset + bufferInfo.size);

                        // writeSample copies the bytes into its own message before returning, so
                        // releasing the codec buffer right after it is allowed.
                        MuxerManager.getInstance().writeSample(encodedData, bufferInfo,true);
                    }

                    // release
                    mEncoder.releaseOutputBuffer(encoderStatus, false);

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break; // out of while
                    }
                }
            }
        }

        /**
         * Does nothing if startEncoder never finished, so run can call it after a failed start.
         */
        public void StopEncoder() {
            if (!bEncCreate) {
                return;
            }

            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
            bEncCreate = false;
        }
    }

    /**
     * Divides each of len samples starting at off by 4 with an arithmetic right shift, rounding
     * toward negative infinity: 1000 becomes 250 and -1001 becomes -251. The array is changed in
     * place.
     */
    public void calc1(short[] data, int off, int len)
    {
        for (int i = 0; i < len; i++)
            data[i+off] = (short) (data[i+off] >> 2);
    }

    @Override
    public void run() {
        minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                mChannelConfig, mAudioFormat);

        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                mSampleRate, mChannelConfig, mAudioFormat, minBufferSize);
        // This thread keeps its own recorder and encoder, apart from those of a capture thread
        // started after a stop while this one finishes its last read.
        AudioRecord audioRecord = mAudioRecord;
        AudioEncoderCore encoderCore = mEncoderCore;

        try {
            // The encoder starts before recording so that bytesPerSecond is set before the first
            // timestamp division; an exception here or in the loop is printed and falls through to
            // cleanup.
            encoderCore.startEncoder(mSampleRate, mChannels, mBitRate);
            audioRecord.startRecording();

            int readBytes = 0;
            mAudioTimestampUs = 0;

            ByteBuffer buffer = ByteBuffer.allocateDirect(minBufferSize);
            // The loop also ends when mThread no longer names this thread, which stopRecording
            // causes by setting it to null.
            while (bThreadRuning && mThread == Thread.currentThread()) {

                buffer.clear();
                // The buffer is cleared on each pass so read fills it from index 0; read returns
                // the byte count or a negative error code.
                readBytes = audioRecord.read(buffer, minBufferSize);

                // failed reads are skipped
                if (readBytes > 0) {
                    // Advances by the chunk's duration: 3528 bytes at 176400 bytes per second adds
                    // 1000000 * 3528 / 176400 = 20000 us.
                    mAudioTimestampUs += 1000000L * readBytes / bytesPerSecond;

                    if(bRecoeding) {
                        encoderCore.encodeData(buffer, readBytes, mAudioTimestampUs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // stop is only called on a recorder that initialized, while release and StopEncoder run in
        // either case.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
        }
        audioRecord.release();
        encoderCore.StopEncoder();

        // Clears the shared field only if no newer start has replaced it with another recorder.
        if (mAudioRecord == audioRecord) {
            mAudioRecord = null;
        }
    }

    public AudioMovieEncoder(){
    }

    /**
     * Maps the config to AudioRecord settings: 2 channels gives stereo and any other count gives
     * mono; 32 bits gives float, 8 gives 8-bit and any other value gives 16-bit. A new encoder
     * core is made on each call, but a thread starts only when mThread is null; a thread that is
     * already running keeps the recorder and core it took when it began.
     */
    public synchronized void startRecording(EncoderConfig config) {
        mSampleRate = config.mSampleRate;

        if (config.mChannels == 2) {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        }

        if (config.mSampleBits == 32) {
            mAudioFormat = AudioFormat.ENCODING_PCM_FLOAT;
        } else if(config.mSampleBits == 8) {
            mAudioFormat = AudioFormat.ENCODING_PCM_8BIT;
        } else {
            mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }

        mChannels = config.mChannels;
        mSampleBits = config.mSampleBits;
        mBitRate = config.mBitRate;

        mEncoderCore = new AudioEncoderCore();
        bRecoeding = true;
        bThreadRuning = true;
        if(mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }

    }

    /**
     * Only clears the flags and mThread; the capture thread notices at its next loop check, after
     * its current read, and then releases its own recorder and encoder.
     */
    public void stopRecording() {
        bRecoeding = false;
        bThreadRuning = false;
        mThread = null;
    }
}
