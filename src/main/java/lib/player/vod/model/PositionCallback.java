package lib.player.vod.model;

/**
 * Passed along with a position update to BasicVideoPlayerView.updatePlayPosition; the callers
 * pass none (null).
 */
public interface PositionCallback {
}
