/*
 * Runs audio encoding on its own Looper thread. start launches the thread, waits on mReadyFence
 * until that thread has created its EncoderHandler, then posts a start message carrying the
 * config. frameAvailable posts PCM buffers with their timestamps, and stop posts stop and quit
 * messages, then blocks on mFinishFence until the loop has exited. All HwEncoder work in this
 * class happens in the handle methods, which run only from the handler. mReocording gates frame
 * handling on the encoder thread, while mRunning and mReady, guarded by mReadyFence, gate the
 * public calls.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.save;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmgenerator.impl.HwEncoder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class AudioRealEncoder implements Runnable {
    public static final boolean VERBOSE = false;
    public static final String TAG = "AudioRealEncoder";

    public static final int MSG_START_RECORDING = 0;
    public static final int MSG_STOP_RECORDING = 1;
    public static final int MSG_FRAME_AVAILABLE = 2;
    public static final int MSG_QUIT = 3;

    /**
     * Audio settings handed to the encoder thread inside the start message; mSampleBits is stored,
     * but handleStartRecording passes only rate, channels and bit rate.
     */
    public static class EncoderConfig {
        public final int mSampleRate;
        public final int mChannels;
        public final int mSampleBits;
        public final int mBitRate;

        public EncoderConfig(int _sampleRate, int _channels, int _sampleBits, int _bitRate) {
            mSampleRate = _sampleRate;
            mChannels = _channels;
            mSampleBits = _sampleBits;
            mBitRate = _bitRate;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mSampleRate + "x" + mChannels + " @" + mBitRate;
        }
    }

    public HwEncoder mEncoderCore;
    /**
     * True from the start message until the stop message, or until HwEncoder start throws; frame
     * messages that arrive while it is false are dropped.
     */
    public boolean mReocording ;
    // ----- accessed by multiple threads -----
    public volatile EncoderHandler mHandler;

    /**
     * stop waits on this until run has left the Looper and cleared its state.
     */
    public Object mFinishFence = new Object();

    public Object mReadyFence = new Object();      // guards ready/running
    public boolean mReady;
    public boolean mRunning;

    public HwEncoder.EncoderListener mListener;

    public AudioRealEncoder(@NonNull HwEncoder.EncoderListener listener) {
        mReocording = false;
        mListener = listener;
    }

    public boolean isRecording() {
        return mReocording;
    }

    @Override
    public void run() {
        // The handler is created after Looper.prepare so it binds to this thread's looper; setting
        // mReady then wakes the thread blocked in start.
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();
        // Reached after MSG_QUIT stops the loop; clearing the flags lets a later start launch a
        // fresh thread.
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mHandler = null;
        }
        synchronized (mFinishFence) {
            mFinishFence.notify();
        }
    }

    /**
     * A call made while mRunning is already true returns without effect.
     */
    public synchronized void start(final EncoderConfig config) {
        synchronized (mReadyFence) {
            if (mRunning) {
                return;
            }
            mRunning = true;
            new Thread(this, "AudioRealEncoder Thread").start();
            // The loop re-checks mReady after each wakeup; an interrupt is swallowed and the wait
            // resumes.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        // mHandler is non-null here because the wait above lasts until run has published it.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    public void stop() {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }
        // Holding mFinishFence while posting means run cannot send its notify before this thread
        // is waiting, because wait releases the monitor only once it begins.
        synchronized (mFinishFence) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
            try {
                mFinishFence.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void frameAvailable(ByteBuffer buffer, long timestamp) {
        synchronized (mReadyFence) {
            if (!mRunning) {
                return;
            }
        }
        // The 64-bit timestamp is split across the two int args: 5,000,000,000 becomes arg1 = 1
        // and arg2 = 705,032,704, and the buffer rides in obj.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, buffer));
    }

   private static class EncoderHandler extends Handler {
        public WeakReference<AudioRealEncoder> mWeakEncoder;
        public EncoderHandler(AudioRealEncoder realEncoder) {
            mWeakEncoder = new WeakReference<>(realEncoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            // The handler holds the encoder weakly, so messages are ignored once the encoder has
            // been collected.
            AudioRealEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                return;
            }
            switch (what) {
                case MSG_START_RECORDING:
                    // Set before starting so that frames queued right behind this message are
                    // accepted; handleStartRecording resets it if the encoder fails to start.
                    encoder.mReocording = true;
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    encoder.mReocording = false;
                    break;
                case MSG_FRAME_AVAILABLE:
                    if (!encoder.mReocording) {
                        break;
                    }
                    // Masking arg2 keeps a negative low half from sign-extending over the high 32
                    // bits.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable((ByteBuffer) msg.obj, timestamp);
                    break;
                case MSG_QUIT:
                    // Quitting ends Looper.loop, so run goes on to clear its flags and notify
                    // mFinishFence.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    private void handleStartRecording(EncoderConfig config) {
        LogUtil.concatObject("handleStartRecording ", config);
        try {
            // A new HwEncoder is built for each start; on IOException mReocording drops to false,
            // so later frame messages are skipped.
            mEncoderCore = new HwEncoder(mListener, true);
            mEncoderCore.startAudioEncoder(config.mSampleRate, config.mChannels, config.mBitRate);
        } catch (IOException ioe) {
            mReocording = false;
            ioe.printStackTrace();
        }
    }

    private void handleStopRecording() {
        mEncoderCore.release();
    }

    private void handleFrameAvailable(ByteBuffer audioBuffer, long timestamp) {
        // The length passed is capacity minus arrayOffset, for example 4096 for a 4096-byte buffer
        // at offset 0; drainEncoder(false) then collects pending output after each input.
        mEncoderCore.encodeData(audioBuffer, audioBuffer.capacity() - audioBuffer.arrayOffset(),
                timestamp);
        mEncoderCore.drainEncoder(false);
    }
}
