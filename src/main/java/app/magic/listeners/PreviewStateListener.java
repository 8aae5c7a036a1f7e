package app.magic.listeners;

import android.view.View;

import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

/**
 * The publish screen's preview of the made video: at its end it goes back to the start and waits
 * behind the play mark; an error also leaves the play mark for the user to try again.
 */
public class PreviewStateListener implements XMPlayer.OnListener {
    public final PublishMagicStatusActivity activity;

    public PreviewStateListener(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(XMPlayer player) {
    }

    @Override
    public void onProgressUpdated(XMPlayer player, int progress) {
    }

    @Override
    public void onSeekComplete(XMPlayer player) {
    }

    @Override
    public void onVideoSizeChanged(XMPlayer player, int width, int height) {
    }

    @Override
    public boolean onError(XMPlayer player, int what, int extra) {
        PublishMagicStatusActivity.getPauseButton(activity).setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onCompletion(XMPlayer player) {
        PublishMagicStatusActivity.getPauseButton(activity).setVisibility(View.VISIBLE);
        PublishMagicStatusActivity.getPlayer(activity).seekTo(0, 0);
    }
}
