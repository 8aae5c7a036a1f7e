package com.cyvolio.xlmediasdk.media.xmobject;

/**
 * Video clip of a composition (data type DATA_TYPE_VIDEO), read from a local file path. Like
 * XMImageObject it only holds the path; the engine opens the file when the composition plays.
 */
public class XMVideoObject extends MediaObject {

    public XMVideoObject(String path) {
        setDataType(DATA_TYPE_VIDEO);
        mPath = path;
    }
}
