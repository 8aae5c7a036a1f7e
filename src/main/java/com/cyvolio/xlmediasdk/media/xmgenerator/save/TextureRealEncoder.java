/*
 * Encodes video on its own Looper thread by rendering GL textures into the input surface of an
 * HwEncoder. start launches the thread, waits on mReadyFence for its EncoderHandler and posts the
 * config. The thread then builds the encoder core, plus an EglCore that shares the caller's
 * context and a WindowSurface over the encoder's input surface. Each frame message drains pending
 * output, draws a texture with FullFrameRect, stamps the presentation time and swaps buffers. stop
 * posts stop and quit and blocks on mFinishFence until the loop exits, while updateSharedContext
 * rebuilds the EGL objects on a new context.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.save;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.android.gles.EglCore;
import com.cyvolio.xlmediasdk.media.android.gles.FullFrameRect;
import com.cyvolio.xlmediasdk.media.android.gles.Texture2dProgram;
import com.cyvolio.xlmediasdk.media.android.gles.WindowSurface;
import com.cyvolio.xlmediasdk.media.xmgenerator.impl.HwEncoder;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class TextureRealEncoder implements Runnable {
    public static final String TAG = "TextureRealEncoder";
    public static final boolean VERBOSE = false;

    public static final int MSG_START_RECORDING = 0;
    public static final int MSG_STOP_RECORDING = 1;
    public static final int MSG_FRAME_AVAILABLE = 2;
    public static final int MSG_FRAME_ID_AVAILABLE = 3;
    public static final int MSG_SET_TEXTURE_ID = 4;
    public static final int MSG_UPDATE_SHARED_CONTEXT = 5;
    public static final int MSG_QUIT = 6;

    /**
     * Video settings passed to the encoder thread in the start message; mKeyFrameMode is the only
     * non-final field and the constructor does not set it, so it stays false unless assigned
     * afterwards.
     */
    public static class EncoderConfig {
        public final int mFrameRate;
        public final int mWidth;
        public final int mHeight;
        public final int mBitRate;
        public final EGLContext mEglContext;
        public boolean mKeyFrameMode;

        public EncoderConfig(int frameRate, int width, int height, int bitRate, EGLContext sharedEglContext) {
            this.mFrameRate = frameRate;
            this.mWidth = width;
            this.mHeight = height;
            // A height of 720 or more overrides the bitRate argument: 1280x720 at 4,000,000 is
            // stored as 1,500,000, while 640x480 keeps the rate it was given.
            if(mHeight >= 720) {
                mBitRate = 1500000;
            } else {
                this.mBitRate = bitRate;
            }
            this.mEglContext = sharedEglContext;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate +
                    "' ctxt=" + mEglContext;
        }
    }

    public HwEncoder mEncoderCore;
    public int mFrameNum;
    /**
     * Written only on the encoder thread: true once start has produced an encoder core, and false
     * from the stop message on; it gates texture-id frames.
     */
    public boolean mRecording;
    /**
     * Texture drawn for SurfaceTexture frames, as set through setTextureId.
     */
    public int mTextureId;
    public FullFrameRect mFullScreen;
    public WindowSurface mInputWindowSurface;
    public EglCore mEglCore;

    // ----- accessed by multiple threads -----
    public volatile EncoderHandler mHandler;

    public Object mFinishFence = new Object();

    public Object mReadyFence = new Object();      // guards ready/running
    public boolean mReady;
    public boolean mRunning;

    public HwEncoder.EncoderListener mListener;

    public TextureRealEncoder(@NonNull HwEncoder.EncoderListener listener) {
        mRecording = false;
        mListener = listener;
    }

    /**
     * Reports whether the worker thread is running (mRunning), not whether the encoder core
     * actually started.
     */
    public boolean isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    public void updateSharedContext(EGLContext sharedContext) {
        if(!isRecording()) {
            return;
        }
        // The handler tears down the EGL state and rebuilds it on the new context.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
    }

    /**
     * Checks mReady, so ids sent before the thread has published its handler are dropped.
     */
    public void setTextureId(int id) {
        synchronized (mReadyFence) {
            if(!mReady) {
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
    }

    @Override
    public void run() {
        // The handler is created after Looper.prepare so it binds to this thread's looper; setting
        // mReady wakes the thread waiting in start.
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();
        // Reached after MSG_QUIT; clearing the flags lets a later start launch a new thread.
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
     * Returns at once if a thread is already running; otherwise it waits until the new thread has
     * published mHandler before posting the start message.
     */
    public void start(final EncoderConfig config) {
        synchronized (mReadyFence) {
            if (mRunning) {
                return;
            }
            mRunning = true;
            new Thread(this, "TextureRealEncoder Thread").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    public void stop() {
        if(!isRecording()) {
            return;
        }
        // Holding mFinishFence while posting keeps run from notifying before this thread is
        // waiting, since wait releases the monitor only once it begins.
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

    public void frameAvailable(SurfaceTexture st) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        // The transform and timestamp are read here on the caller's thread and copied into the
        // message; a timestamp of 0 causes the frame to be skipped.
        float[] transform = new float[16];
        st.getTransformMatrix(transform);
        long timestamp = st.getTimestamp();
        if (timestamp == 0) {
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, transform));
    }

    public void frameAvailable(int textureId, long timestamp) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        // The texture id is boxed into obj; unlike the SurfaceTexture path, any timestamp,
        // including 0, is forwarded.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_ID_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, (Integer) textureId));
    }

    private static class EncoderHandler extends Handler {
        public WeakReference<TextureRealEncoder> mWeakEncoder;

        public EncoderHandler(TextureRealEncoder realEncoder) {
            mWeakEncoder = new WeakReference<>(realEncoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            // The encoder is held weakly, so messages are ignored once it has been collected.
            TextureRealEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                return;
            }
            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    // handleStartRecording nulls mEncoderCore on IOException, so mRecording is
                    // true only when the encoder actually started.
                    encoder.mRecording = encoder.mEncoderCore != null;
                    break;
                case MSG_STOP_RECORDING:
                    // Cleared before teardown so that texture-id frames still queued behind this
                    // message are dropped.
                    encoder.mRecording = false;
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // rebuild the 64-bit timestamp from its high and low 32-bit halves
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    // This path is not gated by mRecording; the float[] overload checks
                    // mEncoderCore for null itself.
                    encoder.handleFrameAvailable((float[]) obj, timestamp);
                    break;
                case MSG_FRAME_ID_AVAILABLE:
                    // The texture-id overload has no null check, so this flag keeps it from
                    // running without an encoder core.
                    if (!encoder.mRecording) {
                        break;
                    }
                    long tms = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    // The cast unboxes the Integer posted by frameAvailable.
                    encoder.handleFrameAvailable((int)msg.obj, tms);
                    break;
                case MSG_SET_TEXTURE_ID:
                    // The id travels in arg1, and obj is null.
                    encoder.handleSetTexture(msg.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext) msg.obj);
                    break;
                case MSG_QUIT:
                    // Ending the loop returns control to run, which clears the flags and notifies
                    // mFinishFence.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    private void handleSetTexture(int id) {
        mTextureId = id;
    }

    private void handleStartRecording(EncoderConfig config) {
        LogUtil.concatObject("handleStartRecording ", config);
        mFrameNum = 0;
        try {
            // On IOException the core is nulled and EGL setup is skipped, which leaves mRecording
            // false.
            mEncoderCore = new HwEncoder(mListener, false);
            mEncoderCore.startVideoEncoder(config.mFrameRate, config.mWidth,
                    config.mHeight, config.mBitRate, config.mKeyFrameMode);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            mEncoderCore = null;
            return;
        }
        // EGL setup needs the encoder's input surface, so it runs only after startVideoEncoder has
        // succeeded.
        prepareEGL(config.mEglContext);
    }

    private void prepareEGL(EGLContext sharedContext) {
        // Shares the caller's context so that textures created there can be sampled on this
        // thread.
        mEglCore = new EglCore(sharedContext, 1);
        mInputWindowSurface = new WindowSurface(mEglCore, mEncoderCore.getInputSurface(), true);
        // Made current first so the GL program below is created in this context.
        mInputWindowSurface.makeCurrent();
        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    private void handleStopRecording() {
        // Nothing is done when start failed and left no encoder core.
        if (mEncoderCore == null) {
            return;
        }
        // Output is drained with true before the core and every EGL object are released.
        mEncoderCore.drainEncoder(true);
        releaseEncoder();
    }

    private void handleUpdateSharedContext(EGLContext newSharedContext) {
        LogUtil.concatObject("handleUpdatedSharedContext ", newSharedContext);

        // The old EGL surface, program and EglCore are released first; the WindowSurface object
        // itself is kept and recreated against the new EglCore.
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release(false);
        mEglCore.release();

        mEglCore = new EglCore(newSharedContext, 1);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();

        // The program is rebuilt because the previous one was released along with the old context.
        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    private void handleFrameAvailable(float[] transform, long timestamp) {
        // Draws the texture last set by setTextureId.
        if (mEncoderCore == null) {
            return;
        } else {
            // Pending output is drained before the new frame goes in; swapBuffers then submits the
            // drawn frame to the encoder with the given presentation time.
            mEncoderCore.drainEncoder(false);
            mFullScreen.drawFrame(mTextureId, null);
            mInputWindowSurface.setPresentationTime(timestamp);
            mInputWindowSurface.swapBuffers();
        }
    }

    private void handleFrameAvailable(int textureId, long timestamp) {
        mEncoderCore.drainEncoder(false);
        mFullScreen.drawFrame(textureId, null);
        mInputWindowSurface.setPresentationTime(timestamp);
        mInputWindowSurface.swapBuffers();
    }

    private void releaseEncoder() {
        // Each object is nulled after release so the next start rebuilds it; the null checks cover
        // EGL objects that were never created.
        mEncoderCore.release();
        mEncoderCore = null;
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
}
