package com.cyvolio.xlmediasdk.media.xmplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmformater.XMPicFormater;
import com.cyvolio.xlmediasdk.media.xmgenerator.view.XMBaseView;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Player view that is itself the controller. mCurrentState follows the STATE_ constants and, along
 * with the player and formatter, is read and written under mLock.
 */
public class XMPreviewView2 extends XMBaseView implements XMBaseView.GLCallback,
        XMPlayer.XMPlayerController {
    public static final String TAG = "meeeeXMPreviewView2";

    // all possible internal states
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PLAYBACK_COMPLETED = 4;


    public MediaObject mDataSource = null;
    public AtomicBoolean mIsSurfaceChanged = new AtomicBoolean(false);
    public boolean mPlayRepeating = false;
    public Object mLock = new Object();
    /**
     * -1 means no surface size yet; openVideo does nothing until onGLChanged sets a real size.
     */
    public int mWidth = -1, mHeight = -1;

    // current playback state, one of the STATE_ constants
    public int mCurrentState = STATE_IDLE;

    public EGLContext mEGLContext;

    // All the stuff we need for playing and showing a video
    public XMPlayer mXLPlayer;
    public XMPicFormater mPicFormater;

    public XMPreviewView2(@NonNull Context context) {
        this(context, null, 0);
    }

    public XMPreviewView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMPreviewView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGLCallback = this;
        mCurrentState = STATE_IDLE;
    }


    /**
     * Needs both a data source and a surface size. Each call discards the old player and formatter
     * and builds new ones, so every new source or size change restarts from the beginning. Callers
     * hold mLock.
     */
    private void openVideo() {
        if (mDataSource != null && mHeight != -1) {
            release();

            mXLPlayer = new XMPlayer();
            mPicFormater = new XMPicFormater();
            // The formatter is bound to this player before callbacks are set, so captures read
            // from the current player.
            mPicFormater.setObjectToFormater(mXLPlayer);

            // The pixel size must be on the data source before the player gets it.
            mDataSource.setPixelSize(mWidth, mHeight);
            setXMPlayerListener();
            setFormatorListener();
            mXLPlayer.setEGLContext();
            mXLPlayer.setDataSource(mDataSource);
            mXLPlayer.prepareAsync();
            // The state becomes PREPARED as soon as preparation is requested, without waiting for
            // onPrepareAsync, so start() is accepted immediately.
            mCurrentState = STATE_PREPARED;
        }
    }

    private void release() {
        synchronized (mLock) {
            if (mXLPlayer != null) {
                mXLPlayer.stop();
                mXLPlayer.release();
                mXLPlayer = null;
            }
            if (mPicFormater != null) {
                mPicFormater.release();
                mPicFormater = null;
            }

            // Back to IDLE, so getDuration and getCurrentPosition return -1 and seekTo is ignored
            // until the next openVideo.
            mCurrentState = STATE_IDLE;
        }
    }

    private void setFormatorListener() {
        mPicFormater.setCallBack(new XMPicFormater.CallBack() {
            @Override
            public void onCapture(String videoPath, Bitmap bitmap) {
                if (mOnCaptureListener != null) {
                    mOnCaptureListener.onCapture(videoPath, bitmap);
                }
            }
        });
    }

    private void setXMPlayerListener() {
        mXLPlayer.setStatusCallBack(new XMPlayer.CallBack() {
            @Override
            public void onProgressUpdated(int pos) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                // The message goes out before the state changes, so the handler may see the old
                // state.
                mEventHandler.sendEmptyMessage(MEDIA_PLAYBACK_COMPLETE);
                synchronized (mLock) {
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onPrepareAsync() {
                mEventHandler.sendEmptyMessage(MEDIA_PREPARED);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onSeek(long pos) {
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, it runs on the looper of the thread that
     * created the view.
     */
    public Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages arriving after release() are dropped, so no listener fires for a discarded
            // player.
            if (mXLPlayer == null) {
                return;
            }
            switch (msg.what) {
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared();
                    }
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion();
                    }
                    return;

                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(msg.arg1);
                    }
                    return;

                case MEDIA_SEEK_COMPLETE:
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete();
                    }
                    return;

                case MEDIA_ERROR:
                    LogUtil.newBuilder("Error (").append(msg.arg1).append(",").append(msg.arg2).append(")")
                            .toString();

                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_SET_VIDEO_SIZE:
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(msg.arg1, msg.arg2);
                    }
                    return;

                case MEDIA_NOP:
                    return;

                default:
                    LogUtil.newBuilder("Unknown message type ").append(msg.what).toString();
            }
        }
    };

    public void capturePicture(final String videoPath) {
        // Only valid after openVideo has built mPicFormater. The result comes back through
        // mOnCaptureListener.
        mPicFormater.capturePicture(videoPath, -1, 0);
    }

    @Override
    public void onGLDestroy() {
    }

    @Override
    public void onGLCreate() {
        synchronized (mLock) {
            // Records the context current on the GL thread. It is only meaningful on that thread.
            mEGLContext = EGL14.eglGetCurrentContext();
        }
    }

    @Override
    public void onGLChanged(int width, int height) {
        synchronized (mLock) {
            mHeight = height;
            mWidth = width;

            // and reopen for new width & height info
            openVideo();
        }
        // Set outside the lock, after the player has been rebuilt.
        mIsSurfaceChanged.set(true);
    }

    @Override
    public void onGLResume() {
    }

    @Override
    public void onGLDraw() {
        // When hidden, frames are skipped but playback is left running.
        if (!mbDisplay) {
            return;
        }
        // The lock keeps render from overlapping release() on another thread.
        synchronized (mLock) {
            if (mXLPlayer != null) {
                mXLPlayer.render();
            }
        }
    }


    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public OnPreparedListener mOnPreparedListener;

    /**
     * Register a callback to be invoked when playback of a media source has
     * completed.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public OnCompletionListener mOnCompletionListener;

    /**
     * Register a callback to be invoked when the buffering status has changed.
     *
     * @param l The callback that will be run.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param l The callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Register a callback to be invoked when the video size is
     * known or updated.
     *
     * @param l The callback that will be run
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Register a callback to be invoked when an error occurs
     * during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public OnErrorListener mOnErrorListener;

    /**
     * Register a callback to be invoked when a picture has been captured.
     *
     * @param l The callback that will be run
     */
    public void setOnCaptureListener(OnCaptureListener l) {
        mOnCaptureListener = l;
    }

    public OnCaptureListener mOnCaptureListener;

    /**
     * Interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    public interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         */
        void onPrepared();
    }

    /**
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     */
    public interface OnCompletionListener {

        /**
         * Called when the end of a media source has been reached
         * during playback.
         */
        void onCompletion();
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update the buffering status.
         *
         * @param percent the buffered amount
         */
        void onBufferingUpdate(int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         */
        void onSeekComplete();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnCaptureListener {
        void onCapture(String videoPath, Bitmap bitmap);
    }

    @Override
    public void setRepeatPlay(boolean repeat) {
        // NOP
    }


    @Override
    public void start() {
        while (!mIsSurfaceChanged.get()) {
        }
        synchronized (mLock) {
            // Starting is accepted only from PREPARED or PAUSED; from any other state the call
            // does nothing.
            if (mCurrentState == STATE_PREPARED || mCurrentState == STATE_PAUSED) {
                mXLPlayer.start();
                mCurrentState = STATE_STARTED;
            }
        }
    }

    @Override
    public void pause() {
        synchronized (mLock) {
            if (mXLPlayer != null) {
                // Only a started player is paused; every other state is left as it is.
                if (mCurrentState == STATE_STARTED) {
                    mXLPlayer.pause();
                    mCurrentState = STATE_PAUSED;
                }
            }
        }
    }

    @Override
    public void resume() {
        synchronized (mLock) {
            if (mXLPlayer != null) {
                if (mCurrentState == STATE_PAUSED) {
                    // Resuming goes through start(), and only from PAUSED.
                    mXLPlayer.start();
                    mCurrentState = STATE_STARTED;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public int getDuration() {
        synchronized (mLock) {
            // Returns -1 when idle, in error, or with no player.
            if (mCurrentState != STATE_IDLE && mCurrentState != STATE_ERROR) {
                if (mXLPlayer != null) {
                    return mXLPlayer.getDuration();
                }
            }
            return -1;
        }
    }

    @Override
    public int getCurrentPosition() {
        synchronized (mLock) {
            if (mCurrentState != STATE_IDLE && mCurrentState != STATE_ERROR) {
                if (mXLPlayer != null) {
                    return mXLPlayer.getCurrentPosition();
                }
            }
            return -1;
        }
    }

    @Override
    public void seekTo(final int pos, final int type) {
        synchronized (mLock) {
            // The state is checked when the call is queued, but the player is checked again when
            // the event runs, because it may have been released in between. Negative positions
            // become 0, so -500 seeks to 0.
            if (mCurrentState != STATE_IDLE && mCurrentState != STATE_ERROR) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLock) {
                            if (mXLPlayer != null) {
                                mXLPlayer.seekTo((pos < 0 ? 0 : pos), type);
                            }
                        }
                    }
                });
            }
        }
    }


    public void setDataSource(MediaObject dataSource) {
        synchronized (mLock) {
            // A null source leaves the current player and its playback as they were, since
            // openVideo skips everything without a source.
            mDataSource = dataSource;
            openVideo();
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (mLock) {
            // A completed player is not playing, even though it was never paused.
            return mCurrentState == STATE_STARTED;
        }
    }

    // event handler message types
    public static final int MEDIA_NOP = 0;
    public static final int MEDIA_PREPARED = 1;
    public static final int MEDIA_PLAYBACK_COMPLETE = 2;
    public static final int MEDIA_BUFFERING_UPDATE = 3;
    public static final int MEDIA_SEEK_COMPLETE = 4;
    public static final int MEDIA_SET_VIDEO_SIZE = 5;
    public static final int MEDIA_ERROR = 100;
}
