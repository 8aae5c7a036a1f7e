/*
 * Turns a tap on a player view's button into one controller action, chosen from the view's
 * playback as it stands at the moment of that tap.
 */
package lib.player.vod.basic.ui;

import android.view.View;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;

import lib.player.vod.basic.playback.MediaPlayback;
import shared.player.vod.analytics.PlayerController;

/** The play/pause button of a player view: pauses what plays, plays what doesn't. */
public class ClickListener implements View.OnClickListener {

    public final BasicVideoPlayerView playerView;

    public ClickListener(BasicVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onClick(View v) {
        PlayerController controller = BasicVideoPlayerView.getPlayerController(playerView);
        // With no controller, or while the view's clicks are locked, the tap is dropped.
        if (controller == null || playerView.isViewClickLocked()) {
            return;
        }
        MediaPlayback playback = playerView.getMediaPlayback();
        // No playback set counts as not playing, so the tap then asks for play.
        if (playback != null && playback.isPlaying()) {
            controller.dispatch(PlayerController.ACTION_PAUSE, 0, null);
        } else {
            controller.dispatch(PlayerController.ACTION_PLAY, 0, null);
        }
    }
}
