/*
 * Turns a drag on the gesture view into one of three adjustments, chosen once per gesture. onDown
 * records the touch point and the player position. The first onScroll while the view is idle picks
 * seek, volume or brightness from the drag's main direction and its side of the view. Later
 * scrolls keep that choice and measure from the down point, not from the previous event. All state
 * and values live on the PlayerGestureView and are reached through its static accessors.
 */
package shared.player.vod.analytics.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyvolio.vodplayer.basic.view.PlayerGestureView;

import shared.player.vod.device.DeviceSettings;

/**
 * The gesture view's drags, once move gestures are on and the player is not locked: a sideways
 * drag seeks (the seek happens on release, at the shown position), an upright drag on the right
 * half changes the volume and on the left half the window brightness; a full view height of drag
 * spans the whole range. Drags that start within 50 px of a screen edge are left to the system.
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * onScroll compares the view's getState result against these values after calling the view's
     * start and enter methods.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CHANGE_POSITION = 1;
    private static final int STATE_CHANGE_VOLUME = 2;
    private static final int STATE_CHANGE_BRIGHTNESS = 3;

    public final PlayerGestureView view;

    public PlayerGestureListener(PlayerGestureView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        PlayerGestureView.setDownX(view, e.getX());
        PlayerGestureView.setDownY(view, e.getY());
        // The seek base is taken at touch-down, so the drag moves relative to where playback was
        // at that moment.
        PlayerGestureView.storeTouchDownPosition(view, PlayerGestureView.getCurrentPlayerPosition(view));
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!PlayerGestureView.isMoveGestureEnabled(view) || PlayerGestureView.isViewLocked(view)) {
            // Returning false leaves the scroll unconsumed.
            return false;
        }
        float downX = PlayerGestureView.getDownX(view);
        float downY = PlayerGestureView.getDownY(view);
        float dx = e2.getX() - downX;
        float dy = e2.getY() - downY;
        int state = PlayerGestureView.getState(view);
        if (state == STATE_IDLE) {
            // e2's raw point minus the offset from down gives the screen point where the drag
            // began.
            if (!PlayerGestureView.checkAwayFromEdges(view, e2.getRawX() - dx, e2.getRawY() - dy)) {
                return false;
            }
            // A tie goes to the upright branch, so dx 30 with dy 30 picks volume or brightness.
            if (Math.abs(dx) > Math.abs(dy)) {
                PlayerGestureView.startPositionState(view, (int) dx);
            } else if (downX > view.getWidth() / 2f) {
                PlayerGestureView.enterVolumeState(view);
            } else {
                PlayerGestureView.enterBrightnessState(view);
            }
            state = PlayerGestureView.getState(view);
        }
        // Kept at least 1, so a view that has not been laid out cannot cause a divide by zero.
        int height = Math.max(1, view.getHeight());
        switch (state) {
            case STATE_CHANGE_POSITION:
                int duration = PlayerGestureView.getMediaDuration(view);
                if (duration > 0) {
                    int position = PlayerGestureView.getTouchDownPosition(view)
                            + (int) (dx * PlayerGestureView.getMsPerPixel(view));
                    position = Math.max(0, Math.min(duration, position));
                    PlayerGestureView.setSeekPosition(view, position);
                    PlayerGestureView.updateSeekIcon(view, (int) dx);
                    PlayerGestureView.getPositionProgress(view).setProgress(position);
                    PlayerGestureView.showPositionText(view, position, duration);
                }
                return true;
            case STATE_CHANGE_VOLUME:
                DeviceSettings volume = PlayerGestureView.getVolumeController(view);
                if (volume != null) {
                    int max = PlayerGestureView.getMaxVolume(view);
                    // An upward drag has a negative dy, hence the minus. On a 1000 px view with a
                    // max of 15, dragging up 200 px adds round(0.2 × 15) = 3.
                    int value = PlayerGestureView.getInitialVolume(view) + Math.round(-dy / height * max);
                    value = Math.max(0, Math.min(max, value));
                    volume.setVolume(value);
                    PlayerGestureView.setVolumeIcon(view, value);
                    PlayerGestureView.getVolumeProgress(view).setProgress(value);
                }
                return true;
            case STATE_CHANGE_BRIGHTNESS:
                DeviceSettings settings = PlayerGestureView.getVolumeController(view);
                if (settings != null) {
                    // Brightness uses a fixed 0..255 range and is written to the window, through
                    // the same controller that sets the volume.
                    int value = PlayerGestureView.getInitialBrightness(view) + Math.round(-dy / height * 255);
                    value = Math.max(0, Math.min(255, value));
                    settings.setWindowBrightness(view.getActivity(), value);
                    PlayerGestureView.getBrightnessProgress(view).setProgress(value);
                }
                return true;
            default:
                return false;
        }
    }
}
