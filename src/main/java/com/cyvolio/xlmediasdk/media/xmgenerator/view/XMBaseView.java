/*
 * Hosts a GLSurfaceView with a GLES2 context and forwards its GL-thread lifecycle to a GLCallback,
 * an optional Renderer and a deprecated Callback. displayStart runs a timer that requests renders
 * at mDisplayFps and advances mPts. Each frame updates optional render-rate stats, clears to the
 * clear colour read at surface creation, and calls onGLDraw only while mbDisplay is set. onDestroy
 * queues GL teardown and blocks the caller until it runs or the surface view is detached.
 * captureViewPicture reads the current frame on the GL thread and writes it as a JPEG.
 */
package com.cyvolio.xlmediasdk.media.xmgenerator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvolio.xlmediasdk.media.common.MediaStat;
import com.cyvolio.xlmediasdk.media.common.view.XMAspectLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频渲染基类
 */
public class XMBaseView extends XMAspectLayout implements GLSurfaceView.Renderer {
    public static final boolean VERBOSE = false;
    public static final String TAG = "XMBaseView";

    public GLSurfaceView mGLSurfaceView;

    public Renderer mViewRender;
    public GLCallback mGLCallback; //RenderCallback
    public double mTargetAspect = -1.0;

    /**
     * Gates onGLDraw. It is volatile because it is written from caller threads and read on the GL
     * thread.
     */
    public volatile boolean mbDisplay = false;

    public Object mDisplayLck = new Object();
    public Timer mDisplayTimer;
    public int mDisplayFps = 30;

    /**
     * Milliseconds added by the display timer on each tick.
     */
    public long mPts = 0L;
    public MediaStat mStat = null;

    /**
     * Counts frames after the first. mStartPts is the time of the first frame and mBeginPts the
     * time of the previous one; 0 means no frame yet.
     */
    public long mFrameCount = 0;
    public long mStartPts = 0;
    public long mBeginPts = 0;

    public int mPreviewWidth;
    public int mPreviewHeight;

    /**
     * Background clear colour, read from GL after onGLCreate so that whatever colour that callback
     * set is reused every frame.
     */
    public float[] bkcolors = new float[4];

    ///////////////////////////////////////////////////////////////////
    // Render Callback controller

    @Deprecated
    public Callback mCallback = null;

    /**
     * onGLCreate, onGLChanged, onGLResume and onGLDestroy are called without a null check, so a
     * callback must be set before the surface appears and before onResume or onDestroy.
     */
    public interface GLCallback {
        void onGLCreate();

        void onGLChanged(int width, int height);

        void onGLResume();

        void onGLDraw();

        void onGLDestroy();
    }

    public interface Callback {
        void onViewChanged(int width, int height);
    }

    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroy();
    }
    ///////////////////////////////////////////////////////////////////

    public XMBaseView(@NonNull Context context) {
        super(context);
        mGLSurfaceView = new GLSurfaceView(context);

        init();
    }

    public XMBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGLSurfaceView = new GLSurfaceView(context, attrs);

        init();
    }

    public XMBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGLSurfaceView = new GLSurfaceView(context, attrs);

        init();
    }

    private void init() {
        addView(mGLSurfaceView);

        // Requests an ES2 context and keeps it across pause.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(this);
        mGLSurfaceView.setPreserveEGLContextOnPause(true);
    }

    /**
     * 展示oGL
     */
    public void displayStart() {
        synchronized (mDisplayLck) {
            if (mDisplayTimer != null) {
                // The old timer is cancelled so that two tickers never request renders at once.
                mDisplayTimer.cancel();
            }

            mDisplayTimer = new Timer();
            mDisplayTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // Integer division: at 30 fps both the period and the pts step are 33
                            // ms. A zero mDisplayFps throws ArithmeticException.
                            mPts += 1000 / mDisplayFps;
                            mGLSurfaceView.requestRender();
                        }
                    },
                    0,
                    1000 / mDisplayFps);
            mbDisplay = true;
        }
    }

    /**
     * 隐藏oGL
     */
    public void displayStop() {
        synchronized (mDisplayLck) {
            if (mDisplayTimer != null) {
                mDisplayTimer.cancel();
                mDisplayTimer = null;
            }
            mbDisplay = false;
        }
    }

    public void setDisplay(boolean display) {
        // Only flips the draw gate; the timer keeps running.
        mbDisplay = display;
    }

    public void setViewRender(Renderer render) {
        mViewRender = render;
    }

    @Deprecated
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setGLCallback(@Nullable GLCallback callback) {
        mGLCallback = callback;
    }

    /**
     * OnResume oGL
     */
    public void onResume() {
        mGLSurfaceView.onResume();
        // onGLResume runs later on the GL thread, not during this call.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLCallback.onGLResume();
            }
        });
    }

    /**
     * OnPause oGL
     */
    public void onPause() {
    }

    public volatile boolean mQuitEvent = false;
    public Object mlck = new Object();

    /**
     * OnDestroy oGL
     */
    public void onDestroy() {
        // Reset before queueing so that a flag left set by an earlier destroy cannot end the wait
        // below early.
        mQuitEvent = false;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGLCallback.onGLDestroy();
                mGLCallback = null;
                mViewRender = null;

                mBeginPts = 0;
                mStartPts = 0;
                mFrameCount = 0;

                synchronized (mlck) {
                    mQuitEvent = true;
                    mlck.notify();
                }
            }
        });
        synchronized (mlck) {
            // Rechecked at least once a second. The wait ends when the GL event has run or when
            // onDetachedFromWindow has removed the surface view.
            while (!mQuitEvent && mGLSurfaceView.getParent() != null) {
                try {
                    mlck.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void queueEvent(Runnable r) {
        mGLSurfaceView.queueEvent(r);
    }

    /**
     * glSurfaceView detached
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Taking the surface view out of this layout also lets a pending onDestroy wait end.
        removeView(mGLSurfaceView);
    }

    public void notifyRender() {
        mGLSurfaceView.requestRender();
    }

    public void setMediaStat(MediaStat mediaStat) {
        mStat = mediaStat;
    }

    ///////////////////////////////////////////////////////////////////
    // RENDER 回调 原型onDrawFrame

    @Override
    public void onDrawFrame(GL10 gl) {
        // 测试帧数
        if (mStartPts != 0) {
            if (mStat != null) {
                // Instant rate is 1000 divided by the milliseconds since the last frame, so 40 ms
                // gives 25. The average is frames times 1000 divided by elapsed time, so 60 frames
                // in 2000 ms gives 30. A 0 ms gap yields Infinity, not an exception, because the
                // division is float.
                mStat.renderFps = 1.0f / (System.currentTimeMillis() - mBeginPts) * 1000;
                mFrameCount++;
                mStat.avgRenderFps = mFrameCount * 1.0f / (System.currentTimeMillis() - mStartPts) * 1000;
                mBeginPts = System.currentTimeMillis();
            }
        } else {
            // The first frame only records the start time, and stats begin on the next frame.
            mStartPts = System.currentTimeMillis();
            mBeginPts = mStartPts;
        }

        GLES20.glClearColor(bkcolors[0], bkcolors[1], bkcolors[2], bkcolors[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mbDisplay && mGLCallback != null) {
            mGLCallback.onGLDraw();
        }
    }

    /**
     * 继承 GLSurfaceView.Render 实现接口
     * 用于处理渲染上下文创建好之后的回调
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mGLCallback.onGLCreate();
        // Read after onGLCreate so that the colour it sets is kept.
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, bkcolors, 0);
        if (mViewRender != null) {
            mViewRender.onSurfaceCreated();
        }
    }

    /**
     * 继承 GLSurfaceView.Render 实现接口
     * 非UI线程回调，处理GL的surface改变事件，比如横竖屏切换改变
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored for captureViewPicture, which reads exactly this area.
        mPreviewWidth = width;
        mPreviewHeight = height;

        if (mViewRender != null) {
            mViewRender.onSurfaceChanged(width, height);
        }
        if (mCallback != null) {
            mCallback.onViewChanged(width, height);
        }
        mGLCallback.onGLChanged(width, height);
    }

    /**
     * 拍摄当前显示内容存储为jpeg图片
     */
    public boolean captureViewPicture(final String picPath) {
        mGLSurfaceView.queueEvent(new Runnable() {
            public void run() {
                // Four bytes per RGBA pixel, so 1080 by 1920 needs 8,294,400 bytes.
                ByteBuffer mBuffer = ByteBuffer.allocateDirect(mPreviewHeight * mPreviewWidth * 4);
                Bitmap bmp = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
                mBuffer.rewind();
                // Must run on the GL thread that owns the context; glReadPixels returns rows
                // starting from the bottom.
                GLES20.glReadPixels(0, 0, mPreviewWidth, mPreviewHeight, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, mBuffer);
                mBuffer.rewind();
                bmp.copyPixelsFromBuffer(mBuffer);

                // 上下翻转
                Matrix matrix = new Matrix();
                // Scales y by -1, which flips the bottom-up GL rows into top-down image order.
                matrix.setValues(new float[]{
                        1, 0, 0,
                        0, -1, 0,
                        0, 0, 1
                });
                Bitmap b2 = Bitmap.createBitmap(bmp, 0, 0, mPreviewWidth, mPreviewHeight, matrix, true);
                bmp.recycle();
                bmp = b2;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compressed at quality 90 into memory first, then copied to the file.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                bmp.recycle();

                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(new File(picPath));
                    stream.writeTo(fout);
                    stream.close();
                    fout.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Returns before the capture runs, so true only means that it was queued; write failures
        // are printed.
        return true;
    }

    /**
     * EGL环境选择器
     */
    class EXConfigChooser implements GLSurfaceView.EGLConfigChooser {
        public EXConfigChooser() {
        }


        /**
         * conform GLSurfaceView.EGLConfigChooser
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] configSpec = new int[]{
                    EGL10.EGL_LEVEL, 0,                  // 帧缓冲层级
                    EGL10.EGL_RENDERABLE_TYPE, 4,           // EGL_OPENGL_ES2_BIT EGL ES2版本
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, // RGB颜色缓冲
                    EGL10.EGL_RED_SIZE, 8,               // 使用RGB8模式：8位red
                    EGL10.EGL_GREEN_SIZE, 8,             // green
                    EGL10.EGL_BLUE_SIZE, 8,              // blue
                    EGL10.EGL_DEPTH_SIZE, 16,            // 最低有效位深度
                    EGL10.EGL_SAMPLE_BUFFERS, 1,         // 是
                    EGL10.EGL_SAMPLES, 4,                // 每像素多重采样级别
                    EGL10.EGL_NONE,             // 保存该数组结束辩识符
            };

            // Asks for one matching config; num_config reports how many matched, and 0 yields
            // null.
            EGLConfig[] configs = new EGLConfig[1];
            int[] num_config = new int[1];
            egl.eglChooseConfig(display, configSpec, configs, 1, num_config);
            if (num_config[0] == 0) {
                return null;
            }
            return configs[0];
        }
    }
}
