/*
 * Records frames and PCM audio pulled from native code into one muxed output file. start() spawns
 * a Looper thread and blocks until its handler exists, then posts a start message; that handler
 * builds a MuxerCore and one hardware encoder thread per track. The video thread makes the
 * encoder's input surface current on an EGL context shared with a caller-supplied one, lets
 * nativeDoDraw render each frame there and swaps it with the native timestamp. The audio thread
 * fills direct buffers through nativeDoAudio and queues them into its encoder. Both encoders
 * return output through listener callbacks that write into the shared muxer, and stop() posts stop
 * and quit messages and then waits until the looper thread has exited.
 */
package com.cyvolio.xlmediasdk.media.xmplayer.save;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import common.platform.jni.NativeLibraryLoader;

import com.cyvolio.xlmediasdk.media.android.gles.EglCore;
import com.cyvolio.xlmediasdk.media.android.gles.FullFrameRect;
import com.cyvolio.xlmediasdk.media.android.gles.GlUtil;
import com.cyvolio.xlmediasdk.media.android.gles.Texture2dProgram;
import com.cyvolio.xlmediasdk.media.android.gles.WindowSurface;
import com.cyvolio.xlmediasdk.media.xmgenerator.impl.HwEncoder;
import com.cyvolio.xlmediasdk.media.xmgenerator.impl.MuxerCore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@SuppressWarnings("ALL")
public class XMWriter implements Runnable {

    public static final String TAG = "XMWriter";

    /**
     * Notified by run() once the looper has quit and the ready state is reset; stop() waits on it,
     * so stop() returns only after teardown on the looper thread.
     */
    public Object mFinishFence = new Object();
    public Object mReadyFence = new Object();      // guards ready/running
    /**
     * Set by the looper thread once mHandler exists; start() waits for it before posting anything.
     */
    public boolean mReady;
    /**
     * Set by start() before the looper thread is spawned, so a second start() while running is
     * ignored.
     */
    public boolean mRunning;
    public volatile EventHandler mHandler;

    public VideoThread mVideoThread;
    public AudioThread mAudioThread;

    public String mOutputFileName = "";

    public boolean bStart = false;
    public boolean mbEnableAudio = true;
    public boolean mbKeyFrameMode = false;
    public int mFboTextureId = 0;
    public VideoConfig mVideoConfig = null;
    public AudioConfig mAudioConfig = null;
    /**
     * Passed as the share context when the video thread builds its EGL core, so textures created
     * on the caller's context, such as the FBO texture, are visible to the encoder's context.
     */
    public EGLContext mSharedContext = null;
    public EGLContext mSelfontext = null;
    public EGLContext mLastGLontext = null;
    public MuxerCore mMuxerCore;
    public long mPtr;


    /**
     * Message codes for EventHandler; stop() always posts MSG_STOP followed by MSG_QUIT, so
     * teardown runs before the looper exits.
     */
    public static final int MSG_START = (1);
    public static final int MSG_STOP = (5);
    public static final int MSG_QUIT = (7);

    /**
     * The audio thread reads the byte count from outSize[0] and the timestamp from pts[0], and
     * treats false as the end of input.
     */
    public native boolean nativeDoAudio(ByteBuffer OutBuffer, int[] outSize, int bufferLen, long[] pts);
    public native boolean nativeDoCreate();
    public native void nativeDoDestroy();
    /**
     * Called on the video thread with the encoder surface current; false ends the video loop.
     */
    public native boolean nativeDoDraw(int[] outSize, long[] pts);
    public native boolean nativeDoError(int nError);

    public XMWriter() {
        new StringBuilder().append("XMWriter new.").append(this.toString()).toString();
    }

    static {
        // Runs once when the class is initialized, before any native method of an instance can be
        // called.
        new NativeLibraryLoader();
    }

    private boolean initAudioAndVideo() {
        // Fails when the video config is null; an IOException from either encoder constructor
        // also yields false and leaves bStart unset.
        if (mVideoConfig == null)
            return false;

        // The muxer is built before either encoder so the encoder callbacks always have a muxer to
        // write to.
        try {
            mMuxerCore = new MuxerCore(mOutputFileName, mbEnableAudio);
            mVideoThread = new VideoThread(mVideoConfig);
            if (mbEnableAudio) {
                try {
                    mAudioThread = new AudioThread(mAudioConfig);
                } catch (IOException e) {
                    mVideoThread.mVideoEncoder.release();
                    mMuxerCore.close();
                    throw e;
                }
                // The audio thread starts before the video thread; both are started only after
                // both encoders were created.
                mAudioThread.start();
            }
            mVideoThread.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void handleStart() {
        if (initAudioAndVideo())
        {
            // Set only on success, so a MSG_STOP after a failed start does nothing.
            bStart = true;
        }
    }

    private void handleStop() {
        if (bStart) {
            // abortWait is called before the joins in determine(), and the muxer is closed only
            // after each encoder thread has been joined and its encoder released.
            mMuxerCore.abortWait();
            mVideoThread.determine();
            if (mbEnableAudio)
                mAudioThread.determine();
            mMuxerCore.close();
            bStart = false;
        }
    }

    public void cancel() {
        // Goes through the same message sequence as stop(), blocking until the looper thread has
        // exited.
        this.stop(true);
    }

    public Object getSelfContext() {
        return mSelfontext;
    }

    public void setOutputPath(String szOuputPath) {
        mOutputFileName = szOuputPath;
    }

    public void setKeyFrameMode(boolean bKeyFrame) {
        mbKeyFrameMode = bKeyFrame;
    }

    public void setEnableAudio(boolean bEnableAudio) {
        mbEnableAudio = bEnableAudio;
    }

    // 设置共享资源的调用
    public void setSharedEglContext(Object sharedContext) {
        // A null argument passes the cast; any other type throws ClassCastException here.
        mSharedContext = (EGLContext) sharedContext;
    }

    public void setFboTextureId(int fboTexture) {
        mFboTextureId = fboTexture;
    }

    public void setVideoConfig(int fps, int vw, int vh, int bitSet) {
        new StringBuilder().append("setVideoConfig frameRate ").append(fps).append(" width ").append(vw).append(" height ").append(vh).append(" bitRate ").append(bitSet).append(" k=").append(mbKeyFrameMode).toString();
        // mbKeyFrameMode is copied at this call, so setKeyFrameMode must be called before
        // setVideoConfig to take effect.
        mVideoConfig = new VideoConfig(fps, vw, vh, bitSet, mbKeyFrameMode);
    }

    public void setAudioConfig(int asr, int aev, int absz, int abitSet) {
        new StringBuilder().append("setAudioConfig sampleRate ").append(asr).append(" channels ").append(aev).append(" sampleBits ").append(absz).append(" bitRate ").append(abitSet).toString();
        mAudioConfig = new AudioConfig(asr, aev, absz, abitSet);
    }

    /**
     * Immutable snapshot of the video settings handed to VideoThread.
     */
    public static class VideoConfig {
        public final int mFrameRate;
        public final int mWidth;
        public final int mHeight;
        public final int mBitRate;
        public final boolean mKeyFrameMode;

        public VideoConfig(int frameRate, int width, int height, int bitRate, boolean isKeyFrameMode) {
            mFrameRate = frameRate;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mKeyFrameMode = isKeyFrameMode;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("EncoderConfig: ").append(mWidth).append("x").append(mHeight).append(" @").append(mBitRate).append("' ctxt=").toString();
        }
    }

    /**
     * Immutable snapshot of the audio settings; mSampleBits is stored but the byte arithmetic in
     * AudioThread uses two bytes per sample.
     */
    public static class AudioConfig {
        public final int mSampleRate;
        public final int mChannels;
        public final int mSampleBits;
        public final int mBitRate;

        public AudioConfig(int sampleRate, int channels, int sampleBits, int bitRate) {
            mSampleRate = sampleRate;
            mChannels = channels;
            mSampleBits = sampleBits;
            mBitRate = bitRate;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("EncoderConfig: ").append(mSampleRate).append("x").append(mChannels).append(" @").append(mBitRate).toString();
        }
    }

    /**
     * Encoder thread entry point.  Establishes Looper/Handler and waits for messages.
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (mReadyFence) {
            // The handler is built on this thread after Looper.prepare(), so it is bound to this
            // thread's looper and every message runs here.
            mHandler = new EventHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        // Blocks dispatching messages until MSG_QUIT quits the looper.
        Looper.loop();
        // Resets the flags so a later start() spawns a fresh looper thread.
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mHandler = null;
        }

        // stop() already holds mFinishFence until it enters wait(), so this notify cannot happen
        // before stop() is waiting.
        synchronized (mFinishFence) {
            mFinishFence.notify();
        }

    }

    public void start() {
        synchronized (mReadyFence) {
            if (mRunning) {
                return;
            } else {
                mRunning = true;
                // The new thread blocks on mReadyFence until the wait below releases the monitor,
                // then sets mReady and notifies.
                new Thread(this, "TextureMovieEncoder").start();
                // The loop guards against spurious wakeups; interrupts are ignored so start()
                // returns only with a live handler.
                while (!mReady) {
                    try {
                        mReadyFence.wait();
                    } catch (InterruptedException ie) {
                        // ignore
                    }
                }
            }
        }

        // Read outside the lock; mHandler is volatile, so the value set on the looper thread is
        // visible here.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START));
    }


    public void stop(boolean bFlush) {
        synchronized (mReadyFence) {
            if (!mRunning){
                return;
            }
        }

        // Taking mFinishFence before posting keeps run() from notifying before wait() begins,
        // since run() needs the same monitor to notify.
        synchronized (mFinishFence) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
            mRunning = false;
            try {
                mFinishFence.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class EventHandler extends Handler {
        /**
         * Holds the writer weakly; a cleared reference makes every message a no-op.
         */
        public WeakReference<XMWriter> mWeakXMMixer;

        public EventHandler(XMWriter xm) {
            mWeakXMMixer = new WeakReference<>(xm);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            XMWriter xmw = mWeakXMMixer.get();
            if (xmw == null) {
                return;
            }

            switch (what) {
                case MSG_START:
                    xmw.handleStart();
                    break;
                case MSG_STOP:
                    xmw.handleStop();
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    // Any other code throws on the looper thread.
                    throw new RuntimeException(new StringBuilder().append("Unhandled msg what=").append(what).toString());
            }
        }
    }

    class VideoThread extends Thread implements HwEncoder.EncoderListener {
        public static final boolean VERBOSE = false;
        public EglCore mEglCore;
        public FullFrameRect mFullScreen;
        public WindowSurface mInputWindowSurface;
        /**
         * Written by start() and determine() on other threads and polled by run(), hence volatile.
         */
        public volatile boolean mThreadRuning = false;

        public long mTimeUs = 0;
        public int mTimeDuration = 0;
        public long mLastWriteTime = 0;
        public HwEncoder mVideoEncoder;
        public int mWidth;
        public int mHeight;

        public VideoThread(VideoConfig config) throws IOException {
            mVideoEncoder = new HwEncoder(this, false);
            mVideoEncoder.startVideoEncoder(config.mFrameRate, config.mWidth, config.mHeight, config.mBitRate, config.mKeyFrameMode);
            // Frame interval in microseconds by integer division, e.g. 30 fps gives 1000000 / 30 =
            // 33333.
            mTimeDuration = 1000000 / config.mFrameRate;
            mWidth = config.mWidth;
            mHeight = config.mHeight;
        }

        @Override
        public void start() {
            mThreadRuning = true;
            super.start();
        }

        public void determine() {
            // Clearing the flag lets run() finish its current frame, destroy native state and
            // release EGL; the encoder is released only after the join, once run() no longer
            // drains it.
            mThreadRuning = false;

            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mVideoEncoder.release();
        }

        private void releaseEGL() {
            // Releases in reverse order of creation; the null checks let it run after a partial
            // setup.
            if (mInputWindowSurface != null) {
                mInputWindowSurface.release();
                mInputWindowSurface = null;
            }
            if (mFullScreen != null) {
                mFullScreen.release(false);
                mFullScreen = null;
            }
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
        }

        private boolean prepareEGL(EGLContext textureContext) {
            // Replaces the shared context used by later sessions; this call still uses the
            // textureContext it was passed.
            if (mLastGLontext != null) {
                setSharedEglContext(mLastGLontext);
            }

            // Returns before any EGL object is created, so run() only reports the error.
            if (mVideoEncoder.getInputSurface() == null) {
                return false;
            }

            mEglCore = new EglCore(textureContext, 1);
            mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
            // Binding the encoder's surface on this thread makes the GL calls in nativeDoDraw
            // render into the encoder input.
            mInputWindowSurface.makeCurrent();
            // The context created here, exposed through getSelfContext().
            mSelfontext = EGL14.eglGetCurrentContext();
            mLastGLontext = mSelfontext;
            mFullScreen = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

            return true;
        }

        @Override
        public void onFormatChange(MediaFormat format) {
            // false marks the video track; the audio thread passes true.
            mMuxerCore.setTrackFormat(format, false);
        }

        @Override
        public void onGetData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
            mLastWriteTime = bufferInfo.presentationTimeUs;
            // Each sample waits on the muxer before it is written; both encoder threads go through
            // the same MuxerCore.
            mMuxerCore.waitToWrite();
            mMuxerCore.writeSample(data, bufferInfo, false);
        }

        @Override
        public void run() {
            long TimeWaitForGetNextRgb = 0, TimeToDraw = 0, TimeToSwapBuffers = 0, TimeToWaitEncode = System.currentTimeMillis();
            // On setup failure the native side gets error -1 and nativeDoCreate/nativeDoDestroy
            // are never called.
            if (!prepareEGL(mSharedContext)) {
                nativeDoError(-1);
                return;
            }
            // Set the initial size.
            GLES20.glViewport(0, 0, mWidth, mHeight);

            nativeDoCreate();
            while (mThreadRuning) {
                mVideoEncoder.requireKeyFrame();
                // Non-blocking drain of finished output before the next frame is drawn, so encoded
                // samples reach the muxer while drawing continues.
                mVideoEncoder.drainEncoder(false);
                int[] nRgbSize = {0};
                long[] nPts = {0};
                long tmNow = 0;
                GlUtil.checkGlError("nativeDoDraw before");
                tmNow = System.currentTimeMillis();
                if (!nativeDoDraw(nRgbSize, nPts)) {
                    // The native side has no more frames; the true argument marks this as the
                    // final drain before leaving the loop.
                    mVideoEncoder.drainEncoder(true);
                    break;
                }
                TimeToDraw += (System.currentTimeMillis() - tmNow);
                GlUtil.checkGlError("nativeDoDraw end");

                // Update position
                mTimeUs += mTimeDuration;
                tmNow = System.currentTimeMillis();
                // The native timestamp plus 10 is scaled by 1000, e.g. pts 40000 becomes 40010000.
                mInputWindowSurface.setPresentationTime((nPts[0] + 10) * 1000);
                // Submitting the buffer hands the drawn frame to the encoder.
                mInputWindowSurface.swapBuffers();
                mVideoEncoder.requireKeyFrame();
                TimeToSwapBuffers += (System.currentTimeMillis() - tmNow);
            }

            // +++ release buffer
            nativeDoDestroy();
            releaseEGL();
            new StringBuilder().append("MediaStat VIDEO nativeDoDraw cost=").append(TimeToDraw).toString();
            new StringBuilder().append("MediaStat VIDEO drawFrame cost=").append(TimeWaitForGetNextRgb).toString();
            new StringBuilder().append("MediaStat VIDEO swapBuffers cost=").append(TimeToSwapBuffers).toString();
            new StringBuilder().append("MediaStat VIDEO encoder cost=").append(System.currentTimeMillis() - TimeToWaitEncode).toString();
        }

        @Override
        public void onInputAvaliable(ByteBuffer data, int[] nInSize, long[] nPts, int bufSize) {

        }
    }

    class AudioThread extends Thread implements HwEncoder.EncoderListener {
        /**
         * Written by start() and determine() on other threads and polled by run(), hence volatile.
         */
        public volatile boolean mThreadRuning = false;
        public int mBufferLen;
        public int mAudioTimestampUs;
        public HwEncoder mAudioEncoder;
        public int bytesPerSecond;
        public long mLastWriteTime = 0;

        public AudioThread(AudioConfig config) throws IOException {
            mAudioEncoder = new HwEncoder(this, true);
            mAudioEncoder.startAudioEncoder(config.mSampleRate, config.mChannels, config.mBitRate);
            // 1024 samples per channel at two bytes each, e.g. stereo gives 2 * 1024 * 2 = 4096
            // bytes per buffer.
            mBufferLen = config.mChannels * 1024 * 2;
            mAudioTimestampUs = 0;
            // For 44100 Hz stereo: 44100 * 2 * 2 = 176400 bytes per second.
            bytesPerSecond = config.mSampleRate * config.mChannels * 2;
        }

        @Override
        public void start() {
            mThreadRuning = true;
            super.start();
        }

        public void determine() {
            // Same shutdown order as the video thread: stop the loop, join, then release the
            // encoder.
            mThreadRuning = false;
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAudioEncoder.release();
        }

        @Override
        public void onFormatChange(MediaFormat format) {
            mMuxerCore.setTrackFormat(format, true);
        }

        @Override
        public void onInputAvaliable(ByteBuffer data, int[] nInSize, long[] nPts, int bufSize) {

        }

        @Override
        public void onGetData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
            mLastWriteTime = bufferInfo.presentationTimeUs;
            mMuxerCore.waitToWrite();
            mMuxerCore.writeSample(data, bufferInfo, true);
        }

        @Override
        public void run() {
            long TimeToWaitEncode = System.currentTimeMillis();
            while (mThreadRuning) {
                mAudioEncoder.drainEncoder(false);
                // Buffer duration in microseconds, e.g. 4096 * 1000000 / 176400 = 23219 after
                // integer division; the encoder is fed nPts from native code, not this counter.
                mAudioTimestampUs += (mBufferLen * 1000000L / bytesPerSecond);
                int[] nInSize = new int[1];
                long[] nPts = new long[1];

                // A new direct buffer is allocated for every chunk the native side fills.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mBufferLen);

                if (nativeDoAudio(byteBuffer, nInSize, mBufferLen, nPts)) {
                    // Rewinding moves the position back to 0 so the encoder reads from the start
                    // of the buffer.
                    byteBuffer.rewind();
                    // retry until the encoder accepts the buffer or the thread is stopped
                    while (!mAudioEncoder.encodeData(byteBuffer, nInSize[0], nPts[0]) && mThreadRuning) ;
                } else {
                    // Native code reported no more audio: one last non-blocking drain, then the
                    // thread ends.
                    mAudioEncoder.drainEncoder(false);
                    break;
                }
            }
            new StringBuilder().append("MediaStat AUDIO encoder cost=").append(System.currentTimeMillis() - TimeToWaitEncode).toString();
        }
    }

    /**
     * Java-side counterparts of the native create, destroy, audio and draw calls, taking a byte
     * array where nativeDoAudio takes a ByteBuffer.
     */
    public interface doPlayImpl {
        boolean doCreate();
        void doDestroy();
        boolean doAudio(byte[] outBuffer, int[] outSize, int nBufferLen, long[] lPts);
        boolean doDraw(int[] outSize, long[] lPts);
    }
}
