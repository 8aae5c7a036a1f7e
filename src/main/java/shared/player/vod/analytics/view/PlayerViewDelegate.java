package shared.player.vod.analytics.view;

import com.cyvolio.vodplayer.basic.view.BasicVideoPlayerView;
import com.cyvolio.vodplayer.basic.view.PlayerGestureView;

/** The player view a gesture view acts on (its player, controller and locks). */
public class PlayerViewDelegate implements PlayerGestureView.Delegate {

    public final BasicVideoPlayerView playerView;

    public PlayerViewDelegate(BasicVideoPlayerView playerView) {
        this.playerView = playerView;
    }
}
