/*
 * Wraps a native audio speed, pitch and tempo processor. The setters only store values in the
 * public fields. prepare() pushes all of them to the native side in a fixed order, so a setter
 * change takes effect only at the next prepare(). Audio goes in through putSample and comes out
 * through receiveSample or receiveFixedSample, and all three need direct ByteBuffers. Native
 * events come back through the static postEventFromNative, which resolves the weak reference given
 * to _setup and forwards the event to mListener.
 */
package com.cyvolio.xlmediasdk.media.common;

import shared.text.util.builder.StringBuilders;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class AudioRateChanger {
    public static final String TAG = "meeeAudioRateChanger";
    public long mNativeContext = 0;
    public Listener mListener;

    //params
    public int mChannel = 2;
    public int mSampleRate = 44100;
    public float mSpeed = 1.0f;
    public float mPitch = 1.0f;
    public float mTempo = 1.0f;
    public float mRate = 1.0f;
    public boolean mIsSpeech = true;
    public boolean mUseAARFilter = false;
    public boolean mUseQuick = false;

    static {
        // The library must be loaded before _init runs, because _init is itself a native method
        // and would fail to link without it.
        System.loadLibrary("xlmediasdk_jni");
        _init();
    }

    public AudioRateChanger() {
        // The native side gets a weak reference to this instance. postEventFromNative casts what it
        // hands back to a WeakReference before using it.
        _setup(new WeakReference<AudioRateChanger>(this));
    }

    public interface Listener {
        void onEvent(int type, int code, int param1, Object param2);
    }

    // called from jni
    public static void postEventFromNative(Object weak_thiz, int type, int code, int param1, Object param2) {
        // If this instance has already been garbage collected, get() returns null and the event is
        // silently dropped. A missing listener drops it the same way.
        AudioRateChanger rateChanger = (AudioRateChanger) ((WeakReference) weak_thiz).get();
        if (rateChanger == null) {
            return;
        }
        Listener listener = rateChanger.mListener;
        if (listener == null) {
            return;
        }
        listener.onEvent(type, code, param1, param2);
        String str = "what=" + type;
    }

    public void flush() {
        _flush();
    }

    public void prepare() {
        _setChannel(mChannel);
        _setSampleRate(mSampleRate);
        _setFilterMode(mUseAARFilter);
        _setSpeechMode(mIsSpeech);
        _setSeekMode(mUseQuick);
        _setPitch(mPitch);
        // Speed is routed into either rate or tempo, and the chosen field is overwritten. With
        // speed 3.0, mRate becomes 3.0 and mTempo keeps its own value (default 1.0). With speed
        // 1.5, mTempo becomes 1.5 and mRate stays 1.0. Because of this, a value set earlier
        // through setRate or setTempo is replaced for the chosen field.
        if (mSpeed > 2.5) {
            mRate = mSpeed;
            _setRate(mRate);
            _setTempo(mTempo);
        } else {
            mTempo = mSpeed;
            _setRate(mRate);
            _setTempo(mTempo);
        }
        StringBuilders.newBuilder("param:c").append(mChannel).append("s").append(mSampleRate).append("t").append(mTempo).append("r").append(mRate).toString();
    }

    public void putSample(ByteBuffer srcAudioSample, int srcSampleLength) {
        if (!srcAudioSample.isDirect()) {
            throw new IllegalArgumentException("putSample first arguments should be a direct bufer");
        }
        // clear() only resets position to 0 and limit to capacity; it does not erase data. The
        // native call gets the byte count separately as srcSampleLength.
        srcAudioSample.clear();
        _putSample(srcAudioSample, srcSampleLength);
    }

    /**
     * Fills dstAudioSample through the native side with at most requireMaxCount, after resetting
     * position and limit the same way putSample does. The boolean result comes straight from the
     * native call.
     */
    public boolean receiveFixedSample(ByteBuffer dstAudioSample, int requireMaxCount) {
        if (!dstAudioSample.isDirect()) {
            throw new IllegalArgumentException("receiveFixedSample first arguments should be a direct bufer");
        }
        dstAudioSample.clear();
        return _receiveFixedSample(dstAudioSample, requireMaxCount);
    }

    /**
     * Works like receiveFixedSample, but returns the native int result instead of a boolean.
     */
    public int receiveSample(ByteBuffer dstAudioSample, int requireMaxCount) {
        if (!dstAudioSample.isDirect()) {
            throw new IllegalArgumentException("receiveSample first arguments should be a direct bufer");
        }
        dstAudioSample.clear();
        return _receiveSample(dstAudioSample, requireMaxCount);
    }

    public void release() {
        _release();
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public void setFilterMode(boolean useFilter) {
        this.mUseAARFilter = useFilter;
    }

    public void setPitch(float mPitch) {
        this.mPitch = mPitch;
    }

    public void setQuickSeekMode(boolean useQuick) {
        this.mUseQuick = useQuick;
    }

    public void setRate(float mRate) {
        this.mRate = mRate;
    }

    public void setSampleRate(int mSampleRate) {
        this.mSampleRate = mSampleRate;
    }

    public void setSpeechMode(boolean isSpeech) {
        this.mIsSpeech = isSpeech;
    }

    /**
     * Speed is not sent to the native side directly; prepare() maps it onto rate or tempo.
     */
    public void setSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public void setTempo(float mTempo) {
        this.mTempo = mTempo;
    }

    private native int _putSample(ByteBuffer buffer, int length);

    private native boolean _receiveFixedSample(ByteBuffer buffer, int maxCount);

    private native int _receiveSample(ByteBuffer buffer, int maxCount);

    private native void _setChannel(int channel);

    private native void _setFilterMode(boolean useFilter);

    private native void _setPitch(float pitch);

    private native void _setRate(float rate);

    private native void _setSampleRate(int sampleRate);

    private native void _setSeekMode(boolean useQuick);

    private native void _setSpeechMode(boolean isSpeech);

    private native void _setTempo(float tempo);

    private native void _setup(Object weakThis);

    private native void _flush();

    private native void _release();

    public native static void _init();
}
