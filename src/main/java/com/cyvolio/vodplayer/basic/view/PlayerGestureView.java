/*
 * Shows fading overlays for seeking, volume and brightness while the user drags over a video
 * player, and applies the seek when the drag ends. Every touch goes first to a GestureDetector
 * whose listener is a PlayerGestureListener built with this view. onTouchEvent then runs the
 * end-of-gesture step for whichever state is active. The gesture's progress lives in public
 * fields: the state, the touch-down point, the seek target and the volume and brightness
 * baselines. Outside code reads and writes these through static accessors. Duration and position
 * come from the player reached through the delegate, and each show or hide animation cancels the
 * opposite one.
 */
package com.cyvolio.vodplayer.basic.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.log.LogUtil;
import analytics.AppUtils;
import shared.player.vod.analytics.PlayerController;
import shared.player.vod.analytics.VodPlayer;
import shared.player.vod.analytics.view.BasicViewListener;
import shared.player.vod.analytics.view.HideAnimatorListener;
import shared.player.vod.analytics.view.PlayerGestureListener;
import shared.player.vod.analytics.view.PlayerViewDelegate;
import shared.player.vod.device.DeviceSettings;

import com.cyvolio.vodplayer.R;

public class PlayerGestureView extends FrameLayout {

    /**
     * The states exclude each other. The current one decides which overlay a release hides and
     * what it applies, and every gesture ends back at STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CHANGE_POSITION = 1;
    private static final int STATE_CHANGE_VOLUME = 2;
    private static final int STATE_CHANGE_BRIGHTNESS = 3;

    public int state = STATE_IDLE;

    /**
     * The touch-down point stays at -1 until it is stored through setDownX and setDownY.
     */
    public float downX = -1;
    public float downY = -1;

    public int mediaDuration;
    /**
     * Media time per pixel of view width, set in setMediaDuration. For example, a duration of
     * 600000 on a 1200 px wide view gives 500 per pixel.
     */
    public float msPerPixel;

    /**
     * seekPosition is the value handed to the player controller when a position drag is released.
     */
    public int touchDownPosition, seekPosition;
    /**
     * The volume baseline is re-read when a volume gesture starts and ends. The brightness
     * baseline is re-read when a brightness gesture ends.
     */
    public int maxVolume, initialVolume;
    public int initialBrightness;

    public View positionLayout, volumeLayout, brightnessLayout;
    public TextView positionText;
    public ImageView positionIcon, volumeIcon;
    public ProgressBar positionProgress, volumeProgress, brightnessProgress;

    public ViewListener viewListener;
    public Listener listener;
    public Delegate delegate;
    public DeviceSettings volumeController;
    public GestureDetector gestureDetector;
    public ObjectAnimator showAnimator, hideAnimator;

    public boolean moveGestureEnabled;

    public PlayerGestureView(Context context) {
        super(context);
        // initAudioState must run before initViews, because initViews sets the volume bar's
        // maximum from maxVolume.
        initAudioState(context);
        initViews(context);
    }

    public PlayerGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAudioState(context);
        initViews(context);
    }

    public PlayerGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAudioState(context);
        initViews(context);
    }

    /**
     * The context must be an Activity, since this cast has no check. Edge testing and the
     * brightness read at release both depend on it.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index, so events from secondary pointers compare as their
        // base action.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The detector sees every event before the cleanup below, so its listener can change state
        // and the overlays during the drag.
        boolean eventCaused = gestureDetector.onTouchEvent(event);

        // Cleanup on release runs only when the detector did not consume the up event, and always
        // when the touch stream is cancelled; a cancelled seek drag hides its layout but seeks
        // nowhere.
        if (action == MotionEvent.ACTION_CANCEL && state == STATE_CHANGE_POSITION) {
            startHideAnimation(positionLayout);
            reset();
        } else if ((!eventCaused && action == MotionEvent.ACTION_UP) || action == MotionEvent.ACTION_CANCEL) {
            // An up event the detector did not handle, or any cancel outside a seek drag, hides
            // the active overlay, applies its result and returns to idle.
            onTouchUp();
        }

        // Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
        // coming to this view.
        return true;
    }

    /**
     * Hides all three overlays at once with no fade, unlike the release path, and clears the
     * stored duration.
     */
    public void resetStateToIdle() {
        state = STATE_IDLE;
        brightnessLayout.setVisibility(GONE);
        volumeLayout.setVisibility(GONE);
        positionLayout.setVisibility(GONE);
        mediaDuration = 0;
    }

    public void setDelegate(Delegate mediaDelegate) {
        this.delegate = mediaDelegate;
    }

    public void setEnableMoveGesture(boolean enable){
        this.moveGestureEnabled = enable;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    /**
     * Re-reads the duration from the player on each call. While the view has zero width,
     * setMediaDuration keeps the old mediaDuration, so this returns 0 or a previous value.
     */
    private int getDuration() {
        setMediaDuration(getPlayerDuration());
        return mediaDuration;
    }

    /**
     * Returns 0 when there is no delegate or no player, and callers treat 0 as nothing to seek.
     * The delegate must be a PlayerViewDelegate, because it is cast without a check.
     */
    private int getPlayerDuration() {
        int duration = 0;
        if (delegate != null) {
            PlayerViewDelegate playerDelegate = (PlayerViewDelegate) delegate;
            if (BasicVideoPlayerView.getPlayer(playerDelegate.playerView) != null) {
                duration = ((VodPlayer) BasicVideoPlayerView.getPlayer(playerDelegate.playerView)).getDuration();
            }
        }
        return duration;
    }

    /**
     * Uses the same delegate lookup as getPlayerDuration to read the current position, and returns
     * 0 when there is no player.
     */
    private int getPlayerPosition() {
        int currentPosition = 0;
        if (delegate != null) {
            PlayerViewDelegate playerDelegate = (PlayerViewDelegate) delegate;
            if (BasicVideoPlayerView.getPlayer(playerDelegate.playerView) != null) {
                currentPosition = ((VodPlayer) BasicVideoPlayerView.getPlayer(playerDelegate.playerView)).getCurrentPosition();
            }
        }
        return currentPosition;
    }

    private void setTouchDownPosition(int touchDownPosition) {
        this.touchDownPosition = touchDownPosition;
    }

    /**
     * With no width yet, nothing changes, so msPerPixel is never computed against a zero width.
     */
    private void setMediaDuration(int duration) {
        int width = getWidth();
        if (width <= 0) {
            return;
        }

        mediaDuration = duration;
        msPerPixel = ((float) duration) / width;

        // The bar's maximum equals the duration, so the bar's progress uses the same units as the
        // player position.
        positionProgress.setMax(duration);
    }

    public final void initAudioState(Context context) {
        // In the layout editor DeviceSettings is never touched. maxVolume and initialBrightness
        // stay 0 and volumeController stays null, which the null checks elsewhere allow for.
        if (!isInEditMode()) {
            volumeController = DeviceSettings.INSTANCE;
            maxVolume = volumeController.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            initialBrightness = volumeController.getBrightness();
        }
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vod_player_gesture_view, this, true);
        positionLayout = findViewById(R.id.position_layout);
        positionText = (TextView) findViewById(R.id.position_view);
        positionIcon = (ImageView) findViewById(R.id.position_icon);
        positionProgress = (ProgressBar) findViewById(R.id.position_progress);

        volumeLayout = findViewById(R.id.volume_layout);
        volumeIcon = (ImageView) findViewById(R.id.volume_icon);
        volumeProgress = (ProgressBar) findViewById(R.id.volume_progress);
        volumeProgress.setMax(maxVolume);

        brightnessLayout = findViewById(R.id.brightness_layout);
        brightnessProgress = (ProgressBar) findViewById(R.id.brightness_progress);
        // The brightness bar runs from 0 to 255.
        brightnessProgress.setMax(255);

        // gestureListener is already set here because instance field initializers run right after
        // super returns, before the constructor calls initViews.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    private void onTouchUp() {
        LogUtil.newBuilder("onTouchUp--mState=").append(state).toString();

        // This must run before reset, because animationToResetState switches on the current state.
        animationToResetState();

        reset();
    }

    private void reset() {
        state = STATE_IDLE;
    }

    private void animationToResetState() {
        String message = "animationToResetState--mState=" + state;
        // STATE_IDLE matches no case, so a plain tap release changes nothing here.
        switch (state) {
            case STATE_CHANGE_VOLUME:
                startHideAnimation(volumeLayout);
                // The volume at release becomes the baseline for the next volume gesture.
                saveCurrentVolume();
                break;
            case STATE_CHANGE_POSITION:
                // The duration is re-fetched. With no media, enterPositionState never showed this
                // layout and nothing is dispatched.
                if (getDuration() > 0) {
                    startHideAnimation(positionLayout);
                    // When the player view is locked, the overlay still fades but the position is
                    // not sent.
                    if (!isLocked() && delegate != null) {
                        long position = seekPosition;
                        PlayerViewDelegate playerDelegate = (PlayerViewDelegate) delegate;
                        // Passes seekPosition, cast to int, to the controller. Nothing is sent
                        // when the player view has no controller.
                        if (BasicVideoPlayerView.getPlayerController(playerDelegate.playerView) != null) {
                            ((PlayerController) BasicVideoPlayerView.getPlayerController(playerDelegate.playerView))
                                    .dispatch(9, (int) position, null);
                        }
                    }
                }
                break;
            case STATE_CHANGE_BRIGHTNESS:
                startHideAnimation(brightnessLayout);
                if (volumeController != null) {
                    // The window brightness at release becomes the new brightness baseline.
                    initialBrightness = volumeController.getWindowBrightness(getActivity());
                }
                break;
        }
    }

    /**
     * Either lock flag on the delegate's player view counts. Without a delegate the result is
     * false.
     */
    public final boolean isLocked() {
        boolean locked = false;
        if (delegate != null) {
            PlayerViewDelegate playerDelegate = (PlayerViewDelegate) delegate;
            locked = playerDelegate.playerView.isViewLocked() || playerDelegate.playerView.isViewClickLocked();
        }
        return locked;
    }

    // Touches closer than 50px to any screen edge are rejected.
    public final boolean isAwayFromEdges(float x, float y) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The test uses the full display size, so x and y are compared in screen terms. For
        // example, on a 1080 px wide display, x = 1040 is rejected because it exceeds 1030.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float margin = 50;
        return !(x < margin) && !(x > widthPixels - 50) && !(y < margin) && !(y > heightPixels - 50);
    }

    /**
     * Takes the stream volume as the baseline and picks the icon from it. Alpha is forced to 1
     * because an earlier fade-out may have left it at 0.
     */
    public static void enterVolumeState(PlayerGestureView view) {
        view.state = STATE_CHANGE_VOLUME;
        view.saveCurrentVolume();
        view.updateVolumeIcon(view.initialVolume);
        view.volumeLayout.setAlpha(1.f);
        view.showStateLayout(view.volumeLayout);
    }

    public final void enterPositionState(int distanceDownX) {
        LogUtil.join("enterPositionState--distanceDownX=", distanceDownX);
        // The state is set even when there is no duration, so the release still enters the
        // position case, which then does nothing.
        state = STATE_CHANGE_POSITION;
        boolean canStartChangePosition = getDuration() > 0;
        if (canStartChangePosition) {
            updateSeekIcon(this, distanceDownX);
            positionLayout.setAlpha(1.f);
            showStateLayout(positionLayout);
        }
    }

    public static void enterBrightnessState(PlayerGestureView view) {
        view.state = STATE_CHANGE_BRIGHTNESS;
        view.brightnessLayout.setAlpha(1.f);
        view.showStateLayout(view.brightnessLayout);
    }

    /**
     * A running fade-out is cancelled first so it does not compete with the fade-in. The layout is
     * made visible before its 200 ms alpha animation starts.
     */
    public final void showStateLayout(View layout) {
        LogUtil.join("showStateLayout--layout=", layout);
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, View.ALPHA, 1.f);
        animator.setDuration(200);
        layout.setVisibility(VISIBLE);
        animator.start();
        showAnimator = animator;

        // viewListener must be a BasicViewListener, because it is cast without a check.
        if (viewListener != null) {
            ((BasicViewListener) viewListener).onLayoutShown(0);
        }
    }

    /**
     * Cancels any fade-in still running, then fades the layout to alpha 0 over 500 ms.
     * HideAnimatorListener gets this view and the layout through the animator's lifecycle
     * callbacks.
     */
    public final void startHideAnimation(final View stateLayout) {
        LogUtil.join("startHideAnimation--layout=", stateLayout);
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(stateLayout, View.ALPHA, 0.f);
        animator.setDuration(500);
        animator.addListener(new HideAnimatorListener(this, stateLayout));
        animator.start();
        hideAnimator = animator;
    }

    public final void updateVolumeIcon(int volume) {
        // Only a volume of exactly 0 gets the silent icon.
        if (volume == 0) {
            volumeIcon.setImageResource(R.drawable.vod_player_gesture_view_icon_volume_silence);
        } else {
            volumeIcon.setImageResource(R.drawable.vod_player_gesture_view_icon_volume);
        }
    }

    public static void updateSeekIcon(PlayerGestureView view, int distanceDownX) {
        int position = distanceDownX;
        // Negative distances get the rewind icon, and zero or positive distances get the forward
        // icon.
        if (position < 0) {
            view.positionIcon.setImageResource(R.drawable.vod_player_gesture_view_icon_seek_rewind);
        } else {
            view.positionIcon.setImageResource(R.drawable.vod_player_gesture_view_icon_seek_forward);
        }
    }

    public final void updatePositionText(int position, int duration) {
        String positionString = AppUtils.formatTime((long) position);
        String durationString = AppUtils.formatTime((long) duration);
        String textString = LogUtil.concat(positionString, " / ", durationString);
        SpannableStringBuilder builder = new SpannableStringBuilder(textString);
        // The span covers the position part of the text and colours it with colorAccent.
        int index = textString.indexOf(positionString);
        builder.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.colorAccent)),
                index,
                index + positionString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        positionText.setText(builder);
    }

    public final void saveCurrentVolume() {
        // When volumeController is null, as in edit mode, initialVolume keeps its previous value.
        if (volumeController != null) {
            initialVolume = volumeController.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * These static accessors give outside code access to fields and helpers. getMediaDuration and
     * getCurrentPlayerPosition query the player on each call rather than return a stored value.
     */
    public static float getDownX(PlayerGestureView view) {
        return view.downX;
    }

    public static float getDownY(PlayerGestureView view) {
        return view.downY;
    }

    /**
     * The setters return the value they store, so a caller can assign it and use it in one
     * expression.
     */
    public static float setDownX(PlayerGestureView view, float downX) {
        view.downX = downX;
        return downX;
    }

    public static float setDownY(PlayerGestureView view, float downY) {
        view.downY = downY;
        return downY;
    }

    /**
     * Uses the same icon rule as updateVolumeIcon: only 0 shows the silent icon.
     */
    public static void setVolumeIcon(PlayerGestureView view, int volume) {
        if (volume == 0) {
            view.volumeIcon.setImageResource(R.drawable.vod_player_gesture_view_icon_volume_silence);
        } else {
            view.volumeIcon.setImageResource(R.drawable.vod_player_gesture_view_icon_volume);
        }
    }

    public static void storeTouchDownPosition(PlayerGestureView view, int touchDownPosition) {
        view.touchDownPosition = touchDownPosition;
    }

    public static int getMediaDuration(PlayerGestureView view) {
        return view.getDuration();
    }

    public static float getMsPerPixel(PlayerGestureView view) {
        return view.msPerPixel;
    }

    public static int getTouchDownPosition(PlayerGestureView view) {
        return view.touchDownPosition;
    }

    public static ProgressBar getPositionProgress(PlayerGestureView view) {
        return view.positionProgress;
    }

    public static int getMaxVolume(PlayerGestureView view) {
        return view.maxVolume;
    }

    public static int getCurrentPlayerPosition(PlayerGestureView view) {
        return view.getPlayerPosition();
    }

    public static int getInitialVolume(PlayerGestureView view) {
        return view.initialVolume;
    }

    public static ProgressBar getVolumeProgress(PlayerGestureView view) {
        return view.volumeProgress;
    }

    public static DeviceSettings getVolumeController(PlayerGestureView view) {
        return view.volumeController;
    }

    public static int getInitialBrightness(PlayerGestureView view) {
        return view.initialBrightness;
    }

    public static ProgressBar getBrightnessProgress(PlayerGestureView view) {
        return view.brightnessProgress;
    }

    public static ViewListener getViewListener(PlayerGestureView view) {
        return view.viewListener;
    }

    public static int getState(PlayerGestureView view) {
        return view.state;
    }

    public static Listener getListener(PlayerGestureView view) {
        return view.listener;
    }

    public static boolean isViewLocked(PlayerGestureView view) {
        return view.isLocked();
    }

    public static boolean isMoveGestureEnabled(PlayerGestureView view) {
        return view.moveGestureEnabled;
    }

    public static void startPositionState(PlayerGestureView view, int distanceDownX) {
        view.enterPositionState(distanceDownX);
    }

    public static void showPositionText(PlayerGestureView view, int position, int duration) {
        view.updatePositionText(position, duration);
    }

    public static int setSeekPosition(PlayerGestureView view, int seekPosition) {
        view.seekPosition = seekPosition;
        return seekPosition;
    }

    public static boolean checkAwayFromEdges(PlayerGestureView view, float x, float y) {
        return view.isAwayFromEdges(x, y);
    }

    /**
     * The listener is built with this view. The GestureDetector created in initViews sends every
     * touch event to it.
     */
    public GestureDetector.OnGestureListener gestureListener = new PlayerGestureListener(this);

    /**
     * These interfaces declare no methods. The fields they type are used through casts to
     * BasicViewListener and PlayerViewDelegate.
     */
    public interface ViewListener {}

    public interface Listener {}

    public interface Delegate {}
}
