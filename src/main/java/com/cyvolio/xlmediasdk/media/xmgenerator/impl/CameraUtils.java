package com.cyvolio.xlmediasdk.media.xmgenerator.impl;

import android.hardware.Camera;

/**
 * Camera1 helpers of the recording path (XMCameraObject).
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * Sets the preview size to width x height when the camera offers it; otherwise to the size
     * the camera prefers for video, or else to the offered size closest in area. Returns the
     * size set.
     */
    public static Camera.Size choosePreviewSize(Camera.Parameters parms, int width, int height) {
        Camera.Size chosen = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : parms.getSupportedPreviewSizes()) {
            if (size.width == width && size.height == height) {
                chosen = size;
                break;
            }
            long diff = Math.abs((long) size.width * size.height - (long) width * height);
            if (diff < bestDiff) {
                bestDiff = diff;
                chosen = size;
            }
        }
        if (chosen == null || chosen.width != width || chosen.height != height) {
            Camera.Size preferred = parms.getPreferredPreviewSizeForVideo();
            if (preferred != null) {
                chosen = preferred;
            }
        }
        if (chosen != null) {
            parms.setPreviewSize(chosen.width, chosen.height);
        }
        return chosen;
    }
}
