/*
 * Holds two SurfaceTextures bound to GL texture ids, an FBO texture id array and preview sizes for
 * a media stream. The stream is set up natively through createSelf and the time setters.
 * initSurfaceTextures must run before getTransformMatrix, which reads from the first
 * SurfaceTexture. resetSurfaceTextures releases both SurfaceTextures.
 */
package com.cyvolio.xlmediasdk.media.common;

import android.graphics.SurfaceTexture;
import android.net.Uri;

import common.platform.jni.NativeLibraryLoader;
import shared.text.util.builder.StringBuilders;

public class MediaTrack {
    public static final String TAG = "MediaTrack";

    public int[] mTextureId = new int[2];
    public SurfaceTexture[] mSurfaceTexture = new SurfaceTexture[2];
    public float[] mSTMatrix = new float[16];
    public int[] mFboTextureId = new int[1];
    public int mPreviewWidth =1280;
    public int mPreviewHeight = 720;
    public int mCameraPreviewWidth;
    public int mCameraPreviewHeight;
    public long mPtr = 0;

    static {
        // Constructs the loader before any native method of this class can be called.
        new NativeLibraryLoader();
    }

    public MediaTrack() {
        // -1 marks that no texture id has been assigned yet; initSurfaceTextures later replaces
        // the whole array.
        mTextureId[1] = -1;
        mTextureId[0] = -1;
    }

    /**
     * This constructor does not set the -1 markers, so mTextureId stays as two zeros.
     */
    public MediaTrack(Uri uri) {
    }

    public native void createSelf(String filePath, int streamIndex);

    public float[] getTransformMatrix() {
        // The same mSTMatrix array is filled and returned on every call, so callers see later
        // updates in it.
        mSurfaceTexture[0].getTransformMatrix(mSTMatrix);
        String str = "getTransformMatrix size=" + mSTMatrix.length;
        return mSTMatrix;
    }

    public void initSurfaceTextures(int[] textureId ) {
        // The caller's array is kept by reference and must hold at least two ids, one for each
        // SurfaceTexture.
        this.mTextureId = textureId;
        mSurfaceTexture[0] = new SurfaceTexture(mTextureId[0]);
        mSurfaceTexture[1] = new SurfaceTexture(mTextureId[1]);
        StringBuilders.newBuilder("initSurfaceTextures SurfaceTexture [0]").append(mSurfaceTexture[0]).append(" [1]").append(mSurfaceTexture[1]).toString();
    }

    /**
     * Each entry is set to null after release, so calling this again does nothing.
     */
    public void resetSurfaceTextures() {
        if (mSurfaceTexture != null) {
            if (mSurfaceTexture[0] != null) {
                mSurfaceTexture[0].release();
                mSurfaceTexture[0] = null;
            }
            if (mSurfaceTexture[1] != null) {
                mSurfaceTexture[1].release();
                mSurfaceTexture[1] = null;
            }
        }
    }

    public void updateFboTextureId(int[] textureIds) {
        StringBuilders.newBuilder("updateFboTextureId size=").append(textureIds.length).toString();
        // Stores the given array by reference, replacing the default one-element array.
        mFboTextureId = textureIds;
    }

    public native void setFileStartTime(int i);

    public boolean open() {
        return false;
    }

    public void close() {
    }

    public native void setStartTime(int i);

    public native void setDuration(int i);
}
