/*
 * Keeps a player view's current integer state and hands each change to the overridable
 * onPlayerStateUpdate hook, either at once on the caller's thread or after a 50 ms delay on the
 * main thread. Every change first cancels any delivery still queued, so when several asynchronous
 * changes arrive within 50 ms only the last state reaches the hook.
 */
package com.cyvolio.vodplayer.basic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.Serializable;

import lib.player.vod.basic.ui.PlayerHandler;

public class AbsPlayerView extends RelativeLayout {

    /**
     * Empty Serializable base that lets subclasses such as UiState be serialized without declaring
     * the interface themselves.
     */
    public static class SerialPlaceholder implements Serializable {
        public static final long serialVersionUID = 0L;
    }

    public static final int PLAYER_MODE_FULLSCREEN = 0;
    public static final int PLAYER_MODE_SMALL = 1;
    public static final int PLAYER_MODE_MINI = 2;
    public static final int PLAYER_MODE_MUSIC = 3;

    /**
     * Bound to the main looper, so delayed state updates run on the UI thread whichever thread
     * called setPlayerState.
     */
    public Handler handler = new PlayerHandler(this, Looper.getMainLooper());

    public static final int STATE_WAITOPEN = -2;
    public static final int STATE_IDLE = -1;
    public static final int STATE_OPENING = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_ERROR = 4;

    public int playerState = STATE_IDLE;

    public AbsPlayerView(Context context) {
        super(context);
    }

    public AbsPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getPlayerState() {
        return playerState;
    }

    public final void setPlayerState(int state) {
        setPlayerState(state, true);
    }

    public final void setPlayerState(int state, boolean asyn) {
        // Dropping a queued what=1 message means a later change, even a synchronous one, is never
        // followed by a stale delayed update; for example OPENING sent asynchronously and then
        // PLAYING sent synchronously within 50 ms reaches the hook as PLAYING only.
        if (handler.hasMessages(1))
            handler.removeMessages(1);
        // Stored before delivery, so getPlayerState already reports the new state while the
        // delayed message is still pending.
        playerState = state;
        if (asyn) {
            // the handler forwards message 1 to onPlayerStateUpdate on the main thread
            Message msg = Message.obtain();
            msg.arg1 = state;
            msg.what = 1;
            handler.sendMessageDelayed(msg, 50);
        } else {
            onPlayerStateUpdate(state);
        }
    }

    public void onPlayerStateUpdate(int state) {
    }
}
