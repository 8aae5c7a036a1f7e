/*
 * Keeps codec presentation times rising across successive encoding runs that each restart from
 * earlier source times. Each run reports its first source time through onCodecOnTimeStart and its
 * last codec time through onCodecOnceFinish, and the gap between them becomes an offset that maps
 * source times to codec times and back.
 */
package com.cyvolio.xlmediasdk.media.editor.videoReverse;

import android.media.MediaCodec;

/**
 * 编解码器使用的presentationTime助手，辅助将原始presentationTime转互为codec可用的跨GOP递增的presentationTime
 */
public class MediaCodecPresentationTimeAscendHelper {

    public MediaCodecPresentationTimeAscendHelper(MediaCodec codec) {
        _codec = codec;
    }

    public MediaCodec codec() {
        return _codec;
    }

    public void onCodecOnTimeStart(long time) {
        _startCodecSamplePresentationTimeThisTime = time;
    }

    public void onCodecOnceFinish(long lastTime) {
        _lastCodecSamplePresentationTimeLastTime = lastTime;
    }

    /**
     * Example: the previous run ended at codec time 5000 and this run starts at source time 2000,
     * so the offset is 5000 + 1 - 2000 = 3001 and 2000 maps to 5001.
     */
    public long codecPresentationTimeDelta() {
        return _lastCodecSamplePresentationTimeLastTime + 1 - _startCodecSamplePresentationTimeThisTime;
    }

    public long getCodecPresentationTime(long originalPresentationTime) {
        return originalPresentationTime + codecPresentationTimeDelta();
    }

    public long getOriginalPresentationTime(long codecPresentationTime) {
        return codecPresentationTime - codecPresentationTimeDelta();
    }

    public long lastCodecSamplePresentationTimeLastTime() {
        return _lastCodecSamplePresentationTimeLastTime;
    }

    public MediaCodec _codec;
    public long _startCodecSamplePresentationTimeThisTime =  0;
    public long _lastCodecSamplePresentationTimeLastTime = 0;
}
