package lib.player.vod.basic.playback;

import shared.player.vod.analytics.VodPlayer;

/**
 * The playback a player view shows (BasicVideoPlayerView.setMediaPlayback): its length, position
 * and whether it is playing now.
 */
public interface MediaPlayback extends VodPlayer {

    boolean isPlaying();
}
