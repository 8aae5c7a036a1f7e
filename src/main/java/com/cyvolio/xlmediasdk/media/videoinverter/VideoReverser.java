package com.cyvolio.xlmediasdk.media.videoinverter;

/**
 * A job that re-encodes a clip so AllIFrameReverser can write it backwards (VideoFliper,
 * AllIFrameConverter; VideoReveserFactory picks one). init() opens source and codecs, start()
 * runs the job on the calling thread until it ends, cancel() stops it from another thread.
 */
public abstract class VideoReverser {

    public abstract void init();

    public abstract void start();

    public abstract void cancel();
}
