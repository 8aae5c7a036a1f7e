package com.cyvolio.xlmediasdk.media.xmformater;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

/**
 * Captures still pictures of a video for a preview view: the frame of the file at videoPath at a
 * given position, or at the bound player's current position. Each capture runs on its own thread
 * and ends in CallBack.onCapture, with a null bitmap when no frame could be read.
 */
public class XMPicFormater {

    public interface CallBack {
        void onCapture(String videoPath, Bitmap bitmap);
    }

    public XMPlayer mPlayer;
    public volatile CallBack mCallBack;
    public volatile boolean mReleased;

    /** The player whose position a capture at -1 takes. */
    public void setObjectToFormater(XMPlayer player) {
        mPlayer = player;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * positionMs below 0 takes the bound player's current position (0 without a player). option
     * is a MediaMetadataRetriever OPTION_ value: 0 (OPTION_PREVIOUS_SYNC) takes the key frame at or
     * before the position. Ignored after release().
     */
    public void capturePicture(final String videoPath, int positionMs, final int option) {
        if (mReleased) {
            return;
        }
        XMPlayer player = mPlayer;
        int position = positionMs >= 0 ? positionMs : player != null ? player.getCurrentPosition() : 0;
        final long timeUs = Math.max(0, position) * 1000L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = frameAt(videoPath, timeUs, option);
                CallBack callBack = mCallBack;
                if (!mReleased && callBack != null) {
                    callBack.onCapture(videoPath, bitmap);
                }
            }
        }, "XMPicFormater").start();
    }

    /** The frame of videoPath at timeUs, or null when the file cannot be read. */
    public static Bitmap frameAt(String videoPath, long timeUs, int option) {
        if (videoPath == null || videoPath.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(timeUs, option);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released by a failed setDataSource
            }
        }
    }

    /** Drops the player and callback; captures still running report nothing. */
    public void release() {
        mReleased = true;
        mCallBack = null;
        mPlayer = null;
    }
}
