/*
 * Stores playback settings handed in through XMPlayerImpl: audio and video configs, an audio
 * enable flag, a framebuffer texture id, and a shared EGL context that arrives as a plain Object
 * and is cast to EGLContext. Here start and stop have empty bodies and getSchedular returns null.
 */
package com.cyvolio.xlmediasdk.media.player;

import android.opengl.EGLContext;

public class PlayCore implements XMPlayerImpl {
    /**
     * Its four methods match the signatures of Scheduler's nativeDoCreate, nativeDoDraw,
     * nativeDoAudio and nativeDoDestroy.
     */
    public interface doPlayImpl {
        boolean doCreate();
        boolean doDraw(int[] timestamps, long[] flag);
        boolean doAudio(byte[] data, int[] sampleNum, int sampleRate, long[] baseTimeMs);
        void    doDestroy();
    }

    public boolean mbEnableAudio = true;
    public int mFboTextureId = 0;

    public VideoConfig mVideoConfig = null;
    public AudioConfig mAudioConfig = null;

    public EGLContext mSharedContext = null;
    public EGLContext mSelfontext = null;

    public EGLContext mLastGLontext = null;

    public PlayCore(){

    }

    @Override
    public void setAudioConfig(int SampleRate, int Channels, int SampleBits, int BitRate) {
        mAudioConfig = new AudioConfig(SampleRate, Channels, SampleBits, BitRate);
    }

    @Override
    public void setVideoConfig(int FrameRate, int Width, int Height, int BitRate) {
        mVideoConfig = new VideoConfig(FrameRate, Width, Height, BitRate);
    }

    @Override
    public void setEnableAudio(boolean enable) { mbEnableAudio = enable; }

    @Override
    public void setFboTextureId(int textureId) { mFboTextureId = textureId; }

    @Override
    public void start() {

    }

    @Override
    public void stop(int reason) {
        
    }

    @Override
    public void setSharedEglContext(Object context) {
        // The cast throws ClassCastException if a non-null object isn't an
        // android.opengl.EGLContext.
        mSharedContext = (EGLContext)context;
    }

    @Override
    public Scheduler getSchedular() { return null; }

    @Override
    public Object getSelfContext() {
        return mSelfontext;
    }

    /**
     * Same fields and toString as AudioMovieEncoder.EncoderConfig, including the "EncoderConfig: "
     * prefix.
     */
    public static class AudioConfig {
        public final int mSampleRate;
        public final int mChannels;
        public final int mSampleBits;
        public final int mBitRate;

        public AudioConfig(int SampleRate, int Channels, int SampleBits, int BitRate){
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

    public static class VideoConfig {
        public final int mWidth;
        public final int mHeight;
        public final int mFrameRate;
        public final int mBitRate;

        /**
         * A height of 720 or more overrides the requested bit rate with 1500000 bps: 1280x720
         * asking for 4000000 gets 1500000, while 640x480 keeps the rate it asked for.
         */
        public VideoConfig(int frameRate, int width, int height, int BitRate) {
            mFrameRate = frameRate;
            mWidth = width;
            mHeight = height;

            if(mHeight >= 720)
                mBitRate = 1500 * 1000;
            else
                mBitRate = BitRate;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("EncoderConfig: ");
            sb.append(mWidth);
            sb.append("x");
            sb.append(mHeight);
            sb.append(" @");
            sb.append(mBitRate);
            sb.append("' ctxt=");

            return sb.toString();
        }
    }
}
