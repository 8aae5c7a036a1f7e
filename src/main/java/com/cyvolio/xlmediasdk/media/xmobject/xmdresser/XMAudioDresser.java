/*
 * Keeps the last audio-effect settings in public fields and forwards each change to native code
 * through the instance handle.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmdresser;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

public class XMAudioDresser extends XMNative {
    public static final String TAG = XMAudioDresser.class.toString();
    public int mModeId = 0;
    public float mTempo = 1.0f;
    public float mRate = 1.0f;
    public float mPitch = 1.0f;

    public XMAudioDresser() {
        native_createInstance();
        LogUtil.newBuilder("XMAudioDresser new  [mThisNativWrapperHandler]=").append(mThisNativWrapperHandler).toString();
    }

    public void setAudioDresserMode(int id) {
        mModeId = id;
        // Choosing a mode sends tempo, rate and pitch as 1.0 but leaves mTempo, mRate and mPitch
        // as they were.
        native_updateAudioDresser(mThisNativWrapperHandler, id, 1.0f, 1.0f, 1.0f);
    }

    public static native void native_updateAudioDresser(long handle, int id, float tempo, float rate, float pitch);

    public void setSoundParamets(float tempo, float rate, float pitch) {
        mTempo = tempo;
        mRate = rate;
        mPitch = pitch;
        // -1 is sent in place of a mode id, and mModeId keeps its last value.
        native_updateAudioDresser(mThisNativWrapperHandler, -1, tempo, rate, pitch);
    }
}
