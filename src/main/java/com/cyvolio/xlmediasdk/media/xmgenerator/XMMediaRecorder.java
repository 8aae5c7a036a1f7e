package com.cyvolio.xlmediasdk.media.xmgenerator;

import com.cyvolio.xlmediasdk.media.xmobject.XMCameraObject;

/**
 * The recording side of a camera composition (XMFormaterProxy): gives the texture to record for
 * each frame. The camera frame drawn into the view's FBO is recorded as it is, so the texture is
 * the one the proxy last set on the camera object.
 */
public class XMMediaRecorder {
    public XMCameraObject mDataSource;

    public void setDataSource(XMCameraObject cameraObject) {
        mDataSource = cameraObject;
    }

    /** The texture of source index to record, or 0 when there is none yet. Index 0 is the camera. */
    public int getVideoTexture(int index) {
        if (index != 0 || mDataSource == null) {
            return 0;
        }
        return mDataSource.mTexId;
    }
}
