package com.cyvolio.xlmediasdk.media.xmobject;

/**
 * Sound track of a composition (data type DATA_TYPE_AUDIO), read from a local file path; its
 * volume and time layout come from MediaObject.
 */
public class XMAudioObject extends MediaObject {

    public XMAudioObject(String path) {
        setDataType(DATA_TYPE_AUDIO);
        mPath = path;
    }
}
