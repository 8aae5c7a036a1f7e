/*
 * Connects camera capture, on-screen rendering and XMRealWriter. open wires the SurfaceTexture to
 * the camera object and to this listener and starts the writer, and each new camera frame asks the
 * view to render. onFboDraw passes a framebuffer texture to the camera object and caches the media
 * recorder's output texture in mCacheTexture. While startRecord's sub-recording runs, a Timer
 * samples mCacheTexture at mSampleFps into the writer, and microphone buffers reach it through
 * onAudioDataComing. open must come before startRecord, and close ends any recording before
 * closing the camera and the writer.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.save;

import android.graphics.SurfaceTexture;

import com.cyvolio.xlmediasdk.media.xmgenerator.XMMediaRecorder;
import com.cyvolio.xlmediasdk.media.xmgenerator.impl.AudioRecordObject;
import com.cyvolio.xlmediasdk.media.xmgenerator.view.XMCameraVideoView;
import com.cyvolio.xlmediasdk.media.xmobject.XMCameraObject;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class XMFormaterProxy implements AudioRecordObject.AudioListener, SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "XMFormaterProxy";

    public XMCameraVideoView mCameraVideoView;
    public XMCameraObject mCameraObject;
    public SurfaceTexture mSurfaceTexture;
    public XMRealWriter mRealWriter;

    /**
     * Written by onFboDraw and read by the timer thread; 0 means no texture yet, and the sampler
     * skips it.
     */
    public int mCacheTexture = 0;
    public XMMediaRecorder mMediaRenderer  = new XMMediaRecorder();
    public Object mDLck = new Object();

    public Timer mSampleTimer;
    /**
     * Sets the sampling timer period: 30 gives 1000 / 30 = 33 ms, about 30.3 samples a second; it
     * must be positive because it divides 1000.
     */
    public int mSampleFps = 30;
    /**
     * Set by open and cleared by close; startRecord and stopRecord do nothing while it is false.
     */
    public boolean mInit = false;
    /**
     * Becomes true once setAudioConfig is called; startRecord then passes true to startSubRecord
     * and starts microphone capture.
     */
    public boolean mEnableAudio = false;

    public AudioRecordObject mAudioRecordObject = new AudioRecordObject(this);

    public XMFormaterProxy() {
        mRealWriter = new XMRealWriter();
    }

    public void setSharedContext(Object context) {
        mRealWriter.setSharedContext(context);
    }

    public void setCallback(XMRealWriter.Listener l) {
        mRealWriter.setListener(l);
    }

    public void setCameraVideoView(XMCameraVideoView cameraVideoView) {
        mCameraVideoView = cameraVideoView;
        mCameraVideoView.setFormaterProxy(this);
    }

    public void setDataSource(XMCameraObject cameraObject) {
        mCameraObject = cameraObject;
        mMediaRenderer.setDataSource(mCameraObject);
    }

    public void setCameraResolution(int width, int height) {
        if (mCameraObject == null || mCameraVideoView == null)
            new Throwable("CameraObject and CameraVideoView not set yet");
        mCameraObject.setCameraResolution(width, height);
        mCameraVideoView.setTextureSize(width, height);
    }

    public void setVideoConfig(int fps, int width, int height, int bitRate) {
        mSampleFps = fps;
        mRealWriter.setVideoConfig(fps, width, height, bitRate);
    }

    public void setAudioConfig(int sampleRate, int channels, int sampleBits, int bitRate) {
        mRealWriter.setAudioConfig(sampleRate, channels, sampleBits, bitRate);
        mEnableAudio = true;
        mAudioRecordObject.setAudioConfig(sampleRate, channels, sampleBits, bitRate);
    }

    public void onFboDraw(int fromFrameBuffer, int[] textures, long sampleTime, int width, int height) {
        mCameraObject.setTexture(fromFrameBuffer, width, height);
        mCacheTexture = mMediaRenderer.getVideoTexture(0);
        // A result of 0 leaves textures[0] as the caller supplied it; any positive id replaces it.
        if (mCacheTexture > 0) {
            textures[0] = mCacheTexture;
        }
    }

    public void open(SurfaceTexture outSurface) {
        if (mCameraObject == null || mCameraVideoView == null)
            new Throwable("CameraObject and CameraVideoView not set yet");

        // A second open before close is ignored.
        if (mInit) return;

        mSurfaceTexture = outSurface;
        mCameraObject.setSurfaceTexture(outSurface);
        // New frames on this texture now reach onFrameAvailable, which asks the view to render.
        outSurface.setOnFrameAvailableListener(this);
        mCameraObject.open();
        mCameraVideoView.setDisplay(true);

        mRealWriter.start();
        mInit = true;
    }

    public void close() {
        if (mCameraObject == null || mCameraVideoView == null)
            new Throwable("CameraObject and CameraVideoView not set yet");

        stopRecord();
        mCameraObject.close();
        // stopRecord ends only a sub-recording that has a running timer; this also ends one the
        // writer still reports as active.
        if(mRealWriter.isRecording()) {
            mRealWriter.stopSubRecord();
        }
        mRealWriter.stop();
        mInit = false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mCameraVideoView != null) {
            mCameraVideoView.notifyRender();
        }
    }

    public void startRecord(String filePath) {
        if (!mInit) return;

        // Only one sampling timer exists at a time, so calls made while recording are ignored.
        if (mSampleTimer == null) {
            mRealWriter.startSubRecord(filePath, mEnableAudio);
            if (mEnableAudio) {
                mAudioRecordObject.startRecord();
            }

            mSampleTimer = new Timer();
            mSampleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ticks are skipped until a texture is cached and a SurfaceTexture is set;
                    // each tick sends the current cached id with the SurfaceTexture's latest
                    // timestamp.
                    if (mCacheTexture == 0 || mSurfaceTexture == null) return;
                    mRealWriter.inputVideoData(mCacheTexture, mSurfaceTexture.getTimestamp());
                }
            }, 0, 1000 / mSampleFps);
        }

    }

    public void stopRecord() {
        if (!mInit) return;

        if (mSampleTimer != null) {
            // Audio capture and the timer are stopped before the writer ends the sub-recording, so
            // no new samples are scheduled after that point.
            if (mEnableAudio) {
                mAudioRecordObject.stopRecord();
            }

            mSampleTimer.cancel();
            mSampleTimer = null;
            mRealWriter.stopSubRecord();
        }

    }

    @Override
    public void onAudioDataComing(ByteBuffer audioBuffer, int readSamples, long presentationTimeUs) {
        // Each microphone buffer is forwarded to the writer with its presentation time.
        mRealWriter.inputAudioData(audioBuffer, presentationTimeUs);
    }
}
