/*
 * Runs an Android camera on its own looper thread and turns its preview frames into bitmaps.
 * open() starts a thread whose run() builds a CameraHandler and signals readiness, then posts an
 * open request carrying the desired size. On that thread the handler opens and configures the
 * camera, computes the display orientation and starts preview into mVideoTexture with this object
 * as the frame callback. Each frame is copied into a RenderScript allocation, and about every two
 * seconds it is converted to RGBA, rotated 90 degrees and written to a JPEG. close() and
 * switchCamera() post messages to the same thread, so camera open, close and switch all run there.
 */
package com.cyvolio.xlmediasdk.media.xmobject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmgenerator.impl.CameraUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class XMCameraObject extends MediaObject implements Camera.PreviewCallback, Runnable {
    public static String TAG = "CameraObject";
    public static final int MSG_OPEN = 0;
    public static final int MSG_CLOSE = 1;
    public static final int MSG_START = 2;
    public static final int MSG_STOP = 3;
    public static final int MSG_SURFACETEXTURE = 4;
    public static final int MSG_SWITCHCAMREA = 5;
    public static final int MSG_QUIT = 6;
    public Context mContext;
    public WindowManager mWm;
    public SurfaceTexture mVideoTexture;
    public Camera mCamera;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public int mNormalTextureId = -1;
    public boolean mIsOpen = false;

    public int mPreviewWidth;
    public int mPreviewHeight;
    public int mDesiredWidth;
    public int mDesiredHeight;

    public RenderScript mRS;
    public ScriptIntrinsicYuvToRGB y2r;
    public Allocation mInYuvAlloc;
    public Allocation mOutBmpAlloc;

    /**
     * Guards mRunning, mReady and mHandler; mReady is true only between handler creation in run()
     * and the looper's exit.
     */
    public Object mReadyFence = new Object();
    public boolean mRunning;
    /**
     * Set by the looper thread in run() and read by callers of open, close and switchCamera; null
     * whenever the looper is not running.
     */
    public volatile CameraHandler mHandler;
    public boolean mReady;

    public Object mFinishFence = new Object();
    /**
     * Time of the last frame conversion, starting at construction; onPreviewFrame converts only
     * when more than 2000 ms have passed since it.
     */
    public long baseTime = System.currentTimeMillis();
    public Bitmap mFrameBitmap;
    public Bitmap mFrameBitmapRotate;

    private static class CameraHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the camera object alive.
         */
        public WeakReference<XMCameraObject> mXMCameraObject;

        public CameraHandler(XMCameraObject XMCameraObject) {
            mXMCameraObject = new WeakReference<>(XMCameraObject);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            XMCameraObject cameraObject = mXMCameraObject.get();
            // If the camera object has been garbage-collected, queued messages are dropped.
            if (cameraObject == null) {
                return;
            }
            switch (what) {
                case MSG_OPEN:
                    cameraObject.handleOpen(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_CLOSE:
                    cameraObject.handleClose();
                    break;
                case MSG_SURFACETEXTURE:
                    cameraObject.setFobTexture(inputMessage.arg1);
                    break;
                case MSG_SWITCHCAMREA:
                    cameraObject.handleSwitchCamera();
                    break;
                case MSG_QUIT:
                    // Quitting makes Looper.loop() in run() return, which leads to the cleanup and
                    // finish signal there.
                    Looper looper = Looper.myLooper();
                    looper.quit();
                    break;
                // MSG_START and MSG_STOP have no case here, so posting them throws on the camera
                // thread.
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Creates RenderScript eagerly; the other constructor leaves mRS null and handleOpen creates
     * it.
     */
    public XMCameraObject(Context context) {
        this.mContext = context;
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setDataType(DATA_TYPE_CAMERA);
        mPath = "";
        mRS = RenderScript.create(context);
    }

    public XMCameraObject(@NonNull SurfaceTexture surfaceTexture, int fobTexture, Context context) {
        this.mVideoTexture = surfaceTexture;
        this.mNormalTextureId = fobTexture;
        mContext = context;
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setDataType(DATA_TYPE_CAMERA);
    }

    /**
     * Must be called before open() or switchCamera(), since both read these fields when requesting
     * the open.
     */
    public void setCameraResolution(int desiredWidth, int desiredHeight) {
        this.mDesiredWidth = desiredWidth;
        this.mDesiredHeight = desiredHeight;
    }

    public void setFobTexture(int fobTexture) {
        this.mNormalTextureId = fobTexture;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        this.mVideoTexture = texture;
    }

    /**
     * Runs on the camera thread. Does nothing if already open or if no SurfaceTexture has been
     * set, so an open request made before setSurfaceTexture is dropped and mIsOpen stays false.
     */
    private void handleOpen(int desiredWidth, int desiredHeight) {
        if (mIsOpen) {
            return;
        }
        if (mVideoTexture == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraNum = Camera.getNumberOfCameras();
        // Opens the first camera whose facing matches cameraFacing; when none matches, info keeps
        // the last camera queried, and that is what the orientation code below reads.
        for (int i = 0; i < cameraNum; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                mCamera = Camera.open(i);
                break;
            }
        }
        if (mCamera == null) {
            String facing =
                    (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? "front-facing" : "back-facing";
            String TAG = XMCameraObject.TAG;
            // Camera.open() with no index opens the first back-facing camera and returns null if
            // there is none.
            mCamera = Camera.open();    // opens the default camera
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parms = mCamera.getParameters();

        CameraUtils.choosePreviewSize(parms, desiredWidth, desiredHeight);

        // Give the camera a hint that we're recording video.
        parms.setRecordingHint(true);

        List<String> FocusModes = parms.getSupportedFocusModes();
        // Continuous video focus is chosen if any supported mode string contains it; otherwise the
        // camera's default focus mode stays.
        for (String focusMode : FocusModes) {
            if (focusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
        mCamera.setParameters(parms);

        int displayRotation = mWm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Turns sensor orientation and display rotation into the preview rotation. A back camera
        // with orientation 90 and the display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0. A
        // front camera with orientation 270 at ROTATION_0 gives (270 + 0) % 360 = 270, then (360 -
        // 270) % 360 = 90, undoing the mirror.
        int displayOri;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOri = (info.orientation + degrees) % 360;// compensate the mirror
            displayOri = (360 - displayOri) % 360;
        } else {  // back-facing
            displayOri = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(displayOri);

        // For 90 or 270 the stored size is swapped, so a 1280x720 preview with displayOri 90 gives
        // mPreviewWidth 720 and mPreviewHeight 1280.
        Camera.Size previewSize = parms.getPreviewSize();
        if(displayOri == 0 || displayOri == 180){
            mPreviewWidth = previewSize.width;
            mPreviewHeight = previewSize.height;
        }else{
            mPreviewHeight = previewSize.width;
            mPreviewWidth = previewSize.height;
        }

        // mFrameBitmap keeps the sensor's unrotated size because onPreviewFrame builds the RGBA
        // output allocation from it.
        mFrameBitmap = Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
        mFrameBitmapRotate = Bitmap.createBitmap(mPreviewHeight, mPreviewWidth, Bitmap.Config.ARGB_8888);
        // Rotating by 90 about the centre with a matrix yields a bitmap with width and height
        // swapped, e.g. 1280x720 becomes 720x1280.
        Matrix matrix = new Matrix();
        matrix.setRotate(90, mFrameBitmap.getWidth() / 2.0f, mFrameBitmap.getHeight() / 2.0f);
        mFrameBitmapRotate = Bitmap.createBitmap(mFrameBitmap, 0, 0, mFrameBitmap.getWidth(), mFrameBitmap.getHeight(), matrix, true);

        // Recreated here because handleClose destroys mRS, so reopening after a close or camera
        // switch still has a RenderScript context.
        if (mRS == null) mRS = RenderScript.create(mContext);
        y2r = ScriptIntrinsicYuvToRGB.create(mRS, Element.U8_4(mRS));
        int[] fpsRange = new int[2];
        parms.getPreviewFpsRange(fpsRange);

        // Preview starts before mIsOpen is set; if handleStart throws, mIsOpen stays false.
        handleStart();

        mIsOpen = true;

    }

    /**
     * Binds the preview to mVideoTexture and registers this object for frames; an IOException from
     * setPreviewTexture is rethrown unchecked on the camera thread.
     */
    private void handleStart() {
        try {
            mCamera.setPreviewTexture(mVideoTexture);
            mCamera.setPreviewCallback(XMCameraObject.this);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }

        mCamera.startPreview();
        mCamera.cancelAutoFocus();
    }

    /**
     * Releases the camera only if it was open, but always destroys and nulls the RenderScript
     * objects, so handleOpen and onPreviewFrame rebuild them on the next open.
     */
    private void handleClose() {
        if (mIsOpen && mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;

        }
        mIsOpen = false;
        if (y2r != null) { y2r.destroy(); y2r = null; }
        if (mInYuvAlloc != null) { mInYuvAlloc.destroy(); mInYuvAlloc = null; }
        if (mOutBmpAlloc != null) { mOutBmpAlloc.destroy(); mOutBmpAlloc = null; }
        if (mRS != null) { mRS.destroy(); mRS = null; }
    }

    /**
     * Closes, flips facing between front and back, and reopens with the size last given to
     * setCameraResolution; if the reopen returns early, the object is left closed.
     */
    private void handleSwitchCamera() {
        handleClose();
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        handleOpen(mDesiredWidth, mDesiredHeight);

    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Allocations are made lazily on the first frame, sized from that frame's buffer length
        // and from mFrameBitmap; handleClose nulls them so each open gets fresh ones.
        if (mInYuvAlloc == null) mInYuvAlloc = Allocation.createSized(mRS, Element.U8(mRS), bytes.length);
        if (mOutBmpAlloc == null) mOutBmpAlloc = Allocation.createFromBitmap(mRS, mFrameBitmap);
        long start = System.currentTimeMillis();
        mInYuvAlloc.copyFrom(bytes);
        // Every frame is copied in, but conversion, rotation and saving run only once more than
        // two seconds have passed since baseTime, which is reset after each conversion.
        if (System.currentTimeMillis() - baseTime > 2000) {
            y2r.setInput(mInYuvAlloc);
            y2r.forEach(mOutBmpAlloc);
            mOutBmpAlloc.copyTo(mFrameBitmap);
            Matrix matrix = new Matrix();
            matrix.setRotate(90, mFrameBitmap.getWidth() / 2.0f, mFrameBitmap.getHeight() / 2.0f);
            mFrameBitmapRotate = Bitmap.createBitmap(mFrameBitmap, 0, 0, mFrameBitmap.getWidth(), mFrameBitmap.getHeight(), matrix, true);
            long end = System.currentTimeMillis();
            LogUtil.a("convert time ").append(end - start).toString();
            baseTime = System.currentTimeMillis();
            saveBitmapFile(mFrameBitmapRotate);
        }
    }

    /**
     * Overwrites convert.jpg in the app's internal files directory at JPEG quality 100; an
     * IOException is only printed.
     */
    public void saveBitmapFile(Bitmap bitmap) {
        File file = new File(mContext.getFilesDir(), "convert.jpg");
        LogUtil.b("save convert image ", file.getPath(), " width ").append(bitmap.getWidth()).append(" height ").append(bitmap.getHeight()).toString();
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Body of the camera thread. The Looper must be prepared before CameraHandler is
        // constructed so the handler binds to this thread; setting mReady and notifying releases
        // open(), which waits on mReadyFence.
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new CameraHandler(XMCameraObject.this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();

        // Reached once MSG_QUIT stops the loop. State is reset under mReadyFence so a later open()
        // can start a new thread, and then close(), waiting on mFinishFence, is woken.
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mHandler = null;
        }

        synchronized (mFinishFence) {
            mFinishFence.notify();
        }

    }

    /**
     * Starts the looper thread only if it is not already running and blocks until the handler
     * exists. It then posts MSG_OPEN with the desired size as arg1 and arg2. The while loop guards
     * against spurious wakeups.
     */
    public void open() {
        synchronized (mReadyFence) {
            if (mRunning) {
                //looper already running , will ignore this open
                return;
            }
            mRunning = true;
            new Thread(XMCameraObject.this, "XMCameraObject").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) { /* not expected */ }
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_OPEN, mDesiredWidth, mDesiredHeight));
    }

    public void close() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        // mFinishFence is held while posting, so run() cannot reach its notify until this thread
        // is waiting. CLOSE is queued before QUIT so the camera is released before the looper
        // stops.
        synchronized (mFinishFence) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_CLOSE));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
            try {
                mFinishFence.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored unless the looper thread is ready; the switch itself runs on that thread.
     */
    public void switchCamera() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SWITCHCAMREA));
    }
}
