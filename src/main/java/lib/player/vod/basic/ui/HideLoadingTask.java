package lib.player.vod.basic.ui;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;

/** The delayed hide of a player view's loading indicator (hideLoadingViewDelayed). */
public class HideLoadingTask implements Runnable {

    public final BasicVideoPlayerView playerView;

    public HideLoadingTask(BasicVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.hideLoadingView();
    }
}
