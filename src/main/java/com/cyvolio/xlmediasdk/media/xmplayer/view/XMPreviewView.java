/*
 * Plays a MediaObject into the GL surface of an XMBaseView with one XMPlayer and relays the
 * player's status callbacks onto a UI Handler. The GL callbacks drive the player's lifecycle:
 * onGLCreate rebuilds the player if needed, onGLChanged prepares and starts it once a data source
 * is set, onGLDraw renders each frame, and onGLDestroy stops and releases everything. setDisplay
 * and mbDisplay decide whether playback runs or is paused. mIsChanged records that a surface size
 * has arrived, so a later setDisplay(true) can start playback. Callers drive playback through the
 * XMPlayerController from getXMPlayerController, which forwards each call to the current
 * mMediaPlayer.
 */
package com.cyvolio.xlmediasdk.media.xmplayer.view;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmformater.XMPicFormater;
import com.cyvolio.xlmediasdk.media.xmgenerator.view.XMBaseView;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

import java.lang.ref.WeakReference;

/**
 * Hosts an XMPlayer on the GL surface and forwards its status callbacks to mOnListener through the
 * UI handler. Player events that arrive with no UI handler, before setUIHandler or after
 * onGLDestroy, are dropped.
 */
public class XMPreviewView extends XMBaseView implements XMBaseView.GLCallback {
    /**
     * The tag includes this view's hashCode so that log lines from several preview views can be
     * told apart.
     */
    public final String TAG = LogUtil.newBuilder("XMPreviewView[").append(hashCode()).append("]").toString();
    public XMPlayer.OnListener mOnListener;
    public XMPicFormater.CallBack mPicCallback;
    /**
     * Created eagerly because the constructors' init() registers the status callback on it;
     * onGLDestroy sets it to null and ensurePlayer recreates it.
     */
    public XMPlayer mMediaPlayer = new XMPlayer();
    public XMPlayer.XMPlayerController mXMPlayerController;
    public MediaObject mDataSource = null;
    /**
     * Set by onGLChanged only when a data source exists; setDisplay(true) prepares or starts the
     * player only after that.
     */
    public boolean mIsChanged = false;
    /**
     * Read by onComplete to restart playback from position 0; changed through the controller's
     * setRepeatPlay.
     */
    public boolean mPlayRepeating = false;

    /**
     * Keeps the first surface size seen after creation or onGLDestroy; for example 1080x1920
     * followed by 720x1280 keeps 1080x1920.
     */
    public int mWidth = 0, mHeight = 0;
    /**
     * Held weakly so the view does not keep the handler alive; once it is cleared, postUIEvent
     * silently drops events.
     */
    public WeakReference<Handler> mUIHandler = null;

    private boolean playerIsCompleted() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Completed.ordinal();
    }

    /**
     * Idle, Initialized and AsyncPreparing all count as not yet prepared, and in each of them the
     * callers below call prepareAsync.
     */
    private boolean playerIsIdle() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Idle.ordinal() ||
                mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Initialized.ordinal() ||
                mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_AsyncPreparing.ordinal();
    }

    private boolean playerIsPaused() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Paused.ordinal();
    }

    private boolean playerIsPlaying() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Started.ordinal();
    }

    private boolean playerIsPrepared() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Prepared.ordinal();
    }

    private boolean playerIsStarted() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Started.ordinal();
    }

    private boolean playerIsStop() {
        return mMediaPlayer.getState() == XMPlayer.State.XMPlayerState_Ended.ordinal();
    }

    /**
     * A new player also reruns init, which registers a fresh status callback and builds a new
     * controller, because onGLDestroy nulls the old controller.
     */
    private void ensurePlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new XMPlayer();
            init();
        }
    }

    /**
     * All listener calls pass through here, so they run on the handler's looper thread.
     */
    private void postUIEvent(final Runnable task) {
        Handler handler = mUIHandler != null ? mUIHandler.get() : null;
        if (handler != null) {
            handler.post(task);
        }
    }

    public XMPreviewView(@NonNull Context context) {
        super(context);
        init();
    }

    public XMPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XMPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Makes this view the base class's GL callback so the onGL methods below receive surface
        // events.
        mGLCallback = this;

        mMediaPlayer.setStatusCallBack(new XMPlayer.CallBack() {
            @Override
            public void onPrepareAsync() {
                // Each posted task reads mOnListener when it runs, not when it is posted, so a
                // listener cleared in between is not called.
                postUIEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnListener != null) {
                            mOnListener.onPrepared(mMediaPlayer);
                        }
                    }
                });
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onSeek(final long pos) {
                postUIEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnListener != null) {
                            mOnListener.onSeekComplete(mMediaPlayer);
                        }
                    }
                });
            }

            @Override
            public void onProgressUpdated(final int updated) {
                postUIEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnListener != null) {
                            mOnListener.onProgressUpdated(mMediaPlayer, updated);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {
                String message = "onComplete mPlayRepeating=" + mPlayRepeating;
                // With repeat on, the player is sought to 0 and started again before the
                // completion is posted, so the listener still gets onCompletion for each pass.
                if (mPlayRepeating) {
                    mMediaPlayer.seekTo(0, 1);
                    mMediaPlayer.start();
                }
                postUIEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnListener != null) {
                            mOnListener.onCompletion(mMediaPlayer);
                        }
                    }
                });
            }
        });
        // Every controller method reads the mMediaPlayer field at call time instead of capturing
        // the player.
        mXMPlayerController = new XMPlayer.XMPlayerController() {
            @Override
            public void seekTo(int pos, int type) {
                String message = "player seek pos=" + pos;
                mMediaPlayer.seekTo(pos, type);
            }

            @Override
            public int getCurrentPosition() {
                return mMediaPlayer.getCurrentPosition();
            }

            @Override
            public void start() {
                String message = "player start." + mMediaPlayer.getState();
                mMediaPlayer.start();
            }

            @Override
            public boolean isPlaying() {
                return playerIsPlaying();
            }

            @Override
            public void pause() {
                String message = "player pause." + mMediaPlayer.getState();
                mMediaPlayer.pause();
            }

            @Override
            public void setRepeatPlay(boolean repeat) {
                mPlayRepeating = repeat;
            }

            @Override
            public void resume() {
                String message = "player resume." + mMediaPlayer.getState();
                mMediaPlayer.resume();
            }

            @Override
            public int getDuration() {
                return mMediaPlayer.getDuration();
            }
        };
    }

    @Override
    public void onGLDestroy() {
        // Zeroing the stored size lets the next onGLChanged record a new first size.
        mWidth = mHeight = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mDataSource != null) {
            mDataSource.release();
        }
        // Queued listener tasks are removed so that none of them run after teardown.
        mUIHandler.get().removeCallbacksAndMessages(null);
        mOnListener = null;
        mPicCallback = null;
        mUIHandler = null;
        mXMPlayerController = null;

        mDataSource = null;
    }


    /**
     * ensurePlayer runs first so that a player released by onGLDestroy is rebuilt before
     * setEGLContext is called on it.
     */
    @Override
    public void onGLCreate() {
        ensurePlayer();
        mMediaPlayer.setEGLContext();
    }


    @Override
    public void onGLChanged(int width, int height) {
        LogUtil.joinToBuilder("onGLChanged width=", width, " height=", height, " mbDisplay=").append(mbDisplay)
                .append(" state=").append(mMediaPlayer.getState()).toString();
        if (mHeight == 0 && mWidth == 0) {
            mHeight = height;
            mWidth = width;
        }
        // The viewport always follows the newest size, even though mWidth and mHeight keep the
        // first one.
        GLES20.glViewport(0, 0, width, height);
        if (mDataSource != null) {
            // The prepared check runs after prepareAsync with a fresh state read, so start happens
            // now only if the player is already Prepared; otherwise a later onGLChanged or
            // setDisplay(true) starts it.
            if (playerIsIdle()) {
                mMediaPlayer.prepareAsync();
            }

            if (playerIsPrepared()) {
                mMediaPlayer.start();
            }
            // A hidden view pauses right after this sequence, so the player stays set up without
            // running.
            if (!mbDisplay) {
                mMediaPlayer.pause();
            }
            mIsChanged = true;
        }
    }

    @Override
    public void onGLResume() {
    }

    @Override
    public void setDisplay(boolean flag) {
        String message = "setDisplay:" + flag + " mIsChanged:" + mIsChanged;
        mbDisplay = flag;
        // Showing the view restarts work only after a surface size has arrived with a data source;
        // before that, onGLChanged does the prepare and start.
        if (flag) {
            if (mIsChanged) {
                if (playerIsIdle()) {
                    mMediaPlayer.prepareAsync();
                }
                if (playerIsPrepared()) {
                    mMediaPlayer.start();
                }
            }
        } else {
            // Checked because onGLDestroy may have set the player to null.
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }
    }

    public void capturePicture(String videoPath) {
    }

    /**
     * Called for each frame the GL surface draws and hands rendering to the player.
     */
    @Override
    public void onGLDraw() {
        mMediaPlayer.render();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setDataSource(@NonNull MediaObject dataSource) {
        if (mMediaPlayer != null) {
            // Any current playback stops before the source changes, even when the new source is
            // null.
            mMediaPlayer.stop();
        }
        // A null source leaves the previous mDataSource in place and reports onError with what -1
        // and extra 0 through the UI handler.
        if (dataSource == null) {
            postUIEvent(new Runnable() {
                @Override
                public void run() {
                    if (mOnListener != null) {
                        mOnListener.onError(mMediaPlayer, -1, 0);
                    }
                }
            });
        } else {
            mDataSource = dataSource;
            ensurePlayer();
            // The source is only handed over here; onGLChanged or setDisplay(true) does the
            // preparing and starting.
            mMediaPlayer.setDataSource(mDataSource);
            LogUtil.newBuilder("setDataSource@ ").append(mWidth).append(" ,").append(mHeight).append(" path:")
                    .append(mDataSource.getPath()).toString();
        }
    }

    @Deprecated
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public XMPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public XMPlayer.XMPlayerController getXMPlayerController() {
        return mXMPlayerController;
    }

    public void setUIHandler(Handler handler) {
        // Must be called before player events arrive, because postUIEvent drops any event that
        // comes earlier.
        mUIHandler = new WeakReference<>(handler);
    }

    public void setOnListener(XMPlayer.OnListener listener) {
        mOnListener = listener;
    }

    public void setPicCallBack(XMPicFormater.CallBack callBack) {
        mPicCallback = callBack;
    }


}
