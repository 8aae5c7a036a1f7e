/*
 * Keeps a playlist of MediaTrack objects in two places: each added track is first passed to the
 * native side and then appended to the Java list that getPlayList returns. The start, stop and
 * release methods are native.
 */
package com.cyvolio.xlmediasdk.media.manager;

import com.cyvolio.xlmediasdk.media.common.MediaTrack;

import java.util.ArrayList;
import java.util.List;

public class ResourcesManager {
    static
    {
        System.loadLibrary("xlmediasdk_jni");
    }

    public long mPtr;
    public List<MediaTrack> mediaTracks = new ArrayList<>();

    public ResourcesManager(){
        mPtr = 0;
        createSelf();
    }

    public final List<MediaTrack> getPlayList() {
        return mediaTracks;
    }

    public void playListAddTrack(MediaTrack track) {
        native_playListAddTrack(track);
        mediaTracks.add(track);
    }

    private native void createSelf();
    private native void native_playListAddTrack(MediaTrack track);
    public native boolean start();
    public native void stop();
    public native void release();
}
