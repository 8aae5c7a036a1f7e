/*
 * Shared integer codes: filter ids 0 to 5, launch types 0 to 2, and an enum of recording source
 * types.
 */
package com.cyvolio.xlmediasdk.media.common;

public class Constant {
    public final static int FILTER_NONE = 0x00;

    public final static int FILTER_BLACK_WHITE = 0x01;

    public final static int FILTER_BLUR = 0x02;

    public final static int FILTER_SHARPEN = 0x03;

    public final static int FILTER_EDGE_DETECT = 0x04;

    public final static int FILTER_EMBOSS = 0x05;

    public final static int LAUNCH_TYPE_MEDIA = 0x00;

    public final static int LAUNCH_TYPE_CAMERA = 0x01;

    public final static int LAUNCH_TYPE_MERGE = 0x02;


    public enum RecodeType {
        RECODER_TYPE_MEDIA,
        RECODETYPE_CAMERE;

        RecodeType() {
        }
    }

}
