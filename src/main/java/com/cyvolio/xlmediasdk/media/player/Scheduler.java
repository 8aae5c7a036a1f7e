/*
 * Java face of a native playback scheduler. The static block loads xlmediasdk_jni, and the
 * constructor zeroes mPtr and calls the native createSelf. Every other method is native: setup of
 * the player implementation, save path and resources manager, transport control and seeking,
 * duration and position queries, and the per-frame create, draw, audio and destroy calls. Playback
 * events come back through the CallBack registered with setCoreCallBack.
 */
package com.cyvolio.xlmediasdk.media.player;

import com.cyvolio.xlmediasdk.media.manager.ResourcesManager;

public class Scheduler {
    static
    {
        System.loadLibrary("xlmediasdk_jni");
    }

    final public static String TAG = "MediaPlayer_jni";

    public long mPtr;

    private native void createSelf();

    public Scheduler() {
        mPtr = 0;
        createSelf();
    }

    public native void setCurrentPlayerImpl(XMPlayerImpl playerImpl);

    public native void setSavePath(String path);
    public native void setEnableSave(boolean enable);

    public native int setResourcesManager(ResourcesManager rMgr);

    public native int prepareAsync();

    public native int start();

    public native int pause();

    public native int resume();

    public native int stop();

    public native int seekTo(int msec);

    public native int render();

    public native int release();

    public native int getDuration();

    public native int getCurrentPosition();

    public native boolean nativeDoCreate();

    public native boolean nativeDoDraw(int[] timestamps, long[] flag);

    public native boolean nativeDoAudio(byte[] data, int[] sampleNum, int sampleRate, long[] baseTimeMs);

    public native void nativeDoDestroy();

    public native void setCoreCallBack(CallBack callBack);

    public interface CallBack {
        public void onPrepareAsync();
        public void onPause();
        public void onResume();
        public void onCancel();
        public void onComplete();
        public void onSeek(long pos);
    }
}
