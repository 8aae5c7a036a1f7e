/*
 * Java bridge to a native library. Static methods wrap module setup, teardown, log level and
 * version queries, while instance native methods cover beautify, effect and face-curve rendering
 * against an fbo handle. Each instance holds a long handle field that release() checks and clears,
 * and finalize() calls release() as a fallback.
 */
package com.cyvolio.xlmediasdk.media.xmobject;

import android.graphics.PointF;

import common.platform.jni.NativeLibraryLoader;

public class XMNative {
    static {
        new NativeLibraryLoader();
    }


    public static void module_init(String projectPath)
    {
        native_module_init(projectPath);
    }

    public static void module_destroy()
    {
        native_module_destroy();
    }

    /**
     * Zero means there is nothing to release; read and cleared under lock in release().
     */
    public long mThisNativWrapperHandler = 0;
    public Object lock = new Object();

    public XMNative()
    {
        mThisNativWrapperHandler = 0;
    }

    @Override
    public void finalize() throws Throwable
    {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    public static void setNativeLogLevel(int logLevel)
    {
        native_set_logLevel(logLevel);
    }

    /**
     * Calls native_release only while the handle is non-zero and zeroes it under lock. Calling it
     * again, or from finalize after an explicit release, does nothing.
     */
    public void release()
    {
        synchronized (lock) {
            if (mThisNativWrapperHandler != 0) {
                native_release();
                mThisNativWrapperHandler = 0;
            }
        }
    }

    public static String getSDKVersion()
    {
        return native_getVersion();
    }

    public native static void native_set_logLevel(int logLevel);

    public native static void native_module_init(String projectPath);

    public native static void native_module_destroy();

    public native void native_release();

    public native void native_createInstance();


    public native int native_beautify_render(long fbo, int inTexture);

    public native int native_beautify_render2(long fbo, int inTexture, int textureWidth, int textureHeight, float level);

    public native int native_efRender(long fbo, int currentFrame, PointF[] dstPositions, PointF[] anchorPositions,int width,int height);

    public native int native_efRender(long fbo, int inTexture, float[] posVbo, float texelXStep, float texelYStep,
                                      float[] filterTexCoordVbo, float alpha, float lutAlpha);

    public native void native_facecurve_init(long fbo,String key);

    public native int native_facecurve_render(long fbo, int inTexture, float[] AlignFace);

    public native void native_facecurve_sizeChange(long fbo,int width, int height);

    public native void native_setLayout(long fbo);


    public native void native_setTimeMapper(long fbo);


    public native static String native_getVersion();
}
