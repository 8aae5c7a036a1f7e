package lib.player.vod.basic.ui;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;

import shared.player.vod.analytics.view.BasicViewListener;

/** While a gesture layout shows over the player, its centre controls step aside. */
public class ViewListener implements BasicViewListener {

    public final BasicVideoPlayerView playerView;

    public ViewListener(BasicVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onLayoutShown(int layout) {
        playerView.hideCenterControls();
    }
}
