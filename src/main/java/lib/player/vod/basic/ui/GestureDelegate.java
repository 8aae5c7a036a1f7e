package lib.player.vod.basic.ui;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;

import shared.player.vod.analytics.view.PlayerViewDelegate;

/** The delegate a player view gives its gesture view (BasicVideoPlayerView.initViews). */
public class GestureDelegate extends PlayerViewDelegate {

    public GestureDelegate(BasicVideoPlayerView playerView) {
        super(playerView);
    }
}
