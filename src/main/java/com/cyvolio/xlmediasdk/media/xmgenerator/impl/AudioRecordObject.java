package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Records the microphone as 16-bit PCM on its own thread while a camera recording runs
 * (XMFormaterProxy). Each chunk goes to the listener in a new heap buffer holding exactly the
 * bytes read, stamped with its time from the start of the recording.
 */
public class AudioRecordObject implements Runnable {
    /** Samples per channel in one chunk, one AAC frame. */
    public static final int SAMPLES_PER_CHUNK = 1024;

    public interface AudioListener {
        /** readSamples: samples per channel in audioBuffer. */
        void onAudioDataComing(ByteBuffer audioBuffer, int readSamples, long presentationTimeUs);
    }

    public final AudioListener mListener;
    public int mSampleRate = 44100;
    public int mChannels = 1;
    public int mSampleBits = 16;
    public int mBitRate = 64000;
    public AudioRecord mAudioRecord;
    public Thread mThread;
    public volatile boolean mRecording;

    public AudioRecordObject(AudioListener listener) {
        mListener = listener;
    }

    /** sampleBits is taken as 16 whatever is given: AudioRecord's portable PCM format. */
    public void setAudioConfig(int sampleRate, int channels, int sampleBits, int bitRate) {
        mSampleRate = sampleRate;
        mChannels = channels;
        mSampleBits = sampleBits;
        mBitRate = bitRate;
    }

    /**
     * Starts reading the microphone; does nothing while recording, or when the recorder cannot be
     * opened (no RECORD_AUDIO permission, or an unsupported config).
     */
    public synchronized void startRecord() {
        if (mRecording) {
            return;
        }
        int channelConfig = mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        int chunkBytes = chunkBytes();
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, chunkBytes * 4));
        } catch (RuntimeException e) {
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        mAudioRecord = record;
        mRecording = true;
        record.startRecording();
        mThread = new Thread(this, "AudioRecordObject");
        mThread.start();
    }

    /** Stops the microphone and waits for the reading thread to end. */
    public void stopRecord() {
        Thread thread;
        synchronized (this) {
            if (!mRecording) {
                return;
            }
            mRecording = false;
            thread = mThread;
            mThread = null;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
    }

    public int chunkBytes() {
        return SAMPLES_PER_CHUNK * mChannels * 2;
    }

    @Override
    public void run() {
        byte[] chunk = new byte[chunkBytes()];
        int frameBytes = mChannels * 2;
        long samples = 0;
        while (mRecording) {
            int read = mAudioRecord.read(chunk, 0, chunk.length);
            if (read <= 0) {
                if (read < 0) {
                    break;
                }
                continue;
            }
            int readSamples = read / frameBytes;
            long ptsUs = samples * 1000000L / mSampleRate;
            samples += readSamples;
            mListener.onAudioDataComing(ByteBuffer.wrap(Arrays.copyOf(chunk, read)), readSamples, ptsUs);
        }
    }
}
