package lib.player.vod.basic.ui;

import android.view.View;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;

import shared.player.vod.analytics.PlayerController;

/** A tap on the player's error view: hides it and asks the player to open the video again. */
public class ErrorViewListener implements View.OnClickListener {

    public final BasicVideoPlayerView playerView;

    public ErrorViewListener(BasicVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onClick(View v) {
        PlayerController controller = BasicVideoPlayerView.getPlayerController(playerView);
        if (controller != null) {
            playerView.hideErrorView();
            controller.dispatch(PlayerController.ACTION_RETRY, 0, null);
        }
    }
}
