package lib.player.vod.basic.ui;

import android.widget.SeekBar;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;

import shared.player.vod.analytics.PlayerController;

/**
 * The player's seek bars: while the user drags, the time text follows the thumb and position
 * updates leave the bar alone (seeking); on release the player seeks to the thumb.
 */
public class SeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BasicVideoPlayerView playerView;

    public SeekListener(BasicVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && playerView.bottomBar != null) {
            playerView.bottomBar.setPlayTime(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        playerView.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playerView.seeking = false;
        PlayerController controller = BasicVideoPlayerView.getPlayerController(playerView);
        if (controller != null && !playerView.isViewLocked()) {
            controller.dispatch(PlayerController.ACTION_SEEK, seekBar.getProgress(), null);
        }
    }
}
