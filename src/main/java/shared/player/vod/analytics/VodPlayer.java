package shared.player.vod.analytics;

/**
 * A player the gesture view can read: the length of what it plays and where it is, in
 * milliseconds (0 while nothing is open).
 */
public interface VodPlayer {

    int getDuration();

    int getCurrentPosition();
}
