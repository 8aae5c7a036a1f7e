package com.cyvolio.xlmediasdk.media.player;

/**
 * The Java side of a Scheduler's output (Scheduler.setCurrentPlayerImpl): the encoder or surface
 * that takes what the native scheduler renders. PlayCore is the plain implementation; its
 * configs are read when it starts.
 */
public interface XMPlayerImpl {
    void setAudioConfig(int sampleRate, int channels, int sampleBits, int bitRate);

    void setVideoConfig(int frameRate, int width, int height, int bitRate);

    void setEnableAudio(boolean enable);

    void setFboTextureId(int textureId);

    void start();

    void stop(int reason);

    /** An android.opengl.EGLContext whose textures the output reads. */
    void setSharedEglContext(Object context);

    Scheduler getSchedular();

    /** The output's own EGLContext, or null before it made one. */
    Object getSelfContext();
}
