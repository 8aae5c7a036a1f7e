/*
 * Returns VideoFliper when TestCodec reports zero-GOP support, otherwise AllIFrameConverter,
 * passing both paths unchanged.
 */
package com.cyvolio.xlmediasdk.media.videoinverter;

public class VideoReveserFactory {

    public static VideoReverser createVideoReverser(String src, String dst) {

        if (TestCodec.isZeroGopSupported()) {
            return new VideoFliper(src, dst);
        } else {
            return new AllIFrameConverter(src, dst);
        }
    }

}
