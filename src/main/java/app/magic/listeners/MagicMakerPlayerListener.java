/*
 * Receives player events for the maker activity's preview. Only completion changes the screen: it
 * shows the pause view and seeks the player back to the start. onError returns false for any error
 * codes.
 */
package app.magic.listeners;

import android.view.View;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

/**
 * 播放器事件监听器
 */
public class MagicMakerPlayerListener implements XMPlayer.OnListener {

    public final MagicMakerActivity activity;

    public MagicMakerPlayerListener(MagicMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(XMPlayer player) {
        String TAG = MagicMakerActivity.getTag(activity);
    }

    @Override
    public void onProgressUpdated(XMPlayer player, int i) {
        String TAG = MagicMakerActivity.getTag(activity);
        String message = "onProgressUpdated i=" + i;
    }

    @Override
    public void onSeekComplete(XMPlayer player) {
        String TAG = MagicMakerActivity.getTag(activity);
    }

    @Override
    public void onVideoSizeChanged(XMPlayer player, int i, int i1) {
        String TAG = MagicMakerActivity.getTag(activity);
        String message = "onVideoSizeChanged i=" + i + ", i1=" + i1;
    }

    @Override
    public boolean onError(XMPlayer player, int i, int i1) {
        // Returns false whatever the two error codes are.
        return false;
    }

    @Override
    public void onCompletion(XMPlayer player) {
        String TAG = MagicMakerActivity.getTag(activity);
        // The pause view is shown before the seek, so after a finished play the user sees the
        // paused state at position 0.
        MagicMakerActivity.getPauseView(activity).setVisibility(View.VISIBLE);
        // 播放完毕，回到0
        MagicMakerActivity.getPlayerController(activity).seekTo(0, 0);
    }
}
