package shared.player.vod.analytics;

/**
 * Receives the user's actions on a player view (buttons, seek bar, seek gesture, error view):
 * dispatch(action, arg, extra) with one of the ACTION_ values; arg is the position for ACTION_SEEK.
 */
public interface PlayerController {

    int ACTION_PLAY = 1;
    int ACTION_PAUSE = 2;
    int ACTION_RETRY = 3;
    /** Seek to arg milliseconds (PlayerGestureView dispatches 9). */
    int ACTION_SEEK = 9;

    void dispatch(int action, int arg, Object extra);
}
