/*
 * Builds a video player's overlay UI over a SurfaceView: after inflation initViews finds the
 * render surface, controls container, poster, bottom bar, error and loading views and wires click,
 * seek and gesture listeners to them. State changes arriving through onPlayerStateUpdate decide
 * which controls are shown, how the play/pause buttons look and whether move gestures are enabled,
 * while updatePlayPosition pushes duration, position and buffer progress into the time labels and
 * both seek bars. UiState keeps flags that outlive single view toggles, such as whether the center
 * controls are wanted, so hiding the loading view can bring them back. The playback and action
 * sender are only held as references for other code to read.
 */
package com.cyvolio.vodplayer.basic.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import app.base.AppContext;
import app.share.ads.AdReportUtils;
import analytics.AppUtils;
import lib.player.vod.basic.PlayerActionSender;
import lib.player.vod.basic.SimpleMediaPlayback;
import lib.player.vod.basic.playback.MediaPlayback;
import lib.player.vod.basic.ui.ClickListener;
import lib.player.vod.basic.ui.ErrorView;
import lib.player.vod.basic.ui.ErrorViewListener;
import lib.player.vod.basic.ui.GestureDelegate;
import lib.player.vod.basic.ui.HideLoadingTask;
import lib.player.vod.basic.ui.LoadingIndicator;
import lib.player.vod.basic.ui.SeekListener;
import lib.player.vod.basic.ui.ViewListener;
import lib.player.vod.model.PositionCallback;
import common.log.LogUtil;

import com.cyvolio.vodplayer.R;

public class BasicVideoPlayerView extends AbsPlayerView {

    public BasicVideoPlayerView(Context context) {
        super(context);
    }

    public BasicVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SurfaceView renderView;
    public RelativeLayout controlsContainer;
    @Nullable
    public PlayerGestureView gestureView;
    @Nullable
    public ImageView posterView;

    public OnClickListener clickListener;

    public ErrorView errorView;
    public LoadingIndicator loadingIndicator;
    public BottomBar bottomBar;

    public UiState uiState = new UiState();

    @Nullable
    public MediaPlayback mediaPlayback;
    public PlayerActionSender playerActionSender;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * While true, updatePlayPosition leaves the play time label and the progress of both seek bars
     * alone, so position ticks do not override a drag; max and buffer progress still update.
     */
    public boolean seeking = false;
    /**
     * Posted by hideLoadingViewDelayed and cancelled by both showLoadingView and hideLoadingView,
     * so at most one pending hide follows the latest show.
     */
    public Runnable hideLoadingTask = new HideLoadingTask(this);

    /**
     * Requires the layout to be inflated already: controlsContainer is dereferenced without a
     * check, and errorView and loadingIndicator are built unconditionally because later methods
     * use their root views unchecked, while the bottom bar and its buttons are optional.
     */
    public void initViews() {
        renderView = findViewById(R.id.player_render_view);
        controlsContainer = findViewById(R.id.player_controls_container);
        posterView = findViewById(R.id.player_poster);
        // init bottom bar
        View bottomBarView = controlsContainer.findViewById(R.id.player_bottom_bar);
        if (bottomBarView != null) {
            bottomBar = new BottomBar(bottomBarView);
        }
        errorView = new ErrorView((ViewStub) controlsContainer.findViewById(R.id.player_error_view_stub));
        errorView.listener = new ErrorViewListener(this);
        clickListener = new ClickListener(this);
        if (bottomBar != null) {
            View playPauseButton = bottomBar.playPauseButton;
            if (playPauseButton != null) {
                playPauseButton.setOnClickListener(clickListener);
            }
            View fullscreenButton = bottomBar.fullscreenButton;
            if (fullscreenButton != null) {
                fullscreenButton.setOnClickListener(clickListener);
            }
        }
        // One listener instance serves the bar's own progress bar and any bar later passed to
        // setExternalSeekBar, which only takes effect after this method has created bottomBar.
        seekBarListener = new SeekListener(this);
        if (bottomBar != null) {
            SeekBar progressBar = bottomBar.progressBar;
            if (progressBar != null) {
                progressBar.setOnSeekBarChangeListener(seekBarListener);
            }
        }
        if (gestureView != null) {
            gestureView.setViewListener(new ViewListener(this));
            gestureView.setDelegate(new GestureDelegate(this));
        }
        loadingIndicator = new LoadingIndicator(findViewById(R.id.player_loading_indicator_view));
    }

    /**
     * Both -1 values are MATCH_PARENT; since addView puts the new child on top, the controls
     * container is raised again so the overlay stays above the custom render view.
     */
    public void addCustomRenderView(View view) {
        addView(view, -1, -1);
        if (controlsContainer != null) {
            bringChildToFront(controlsContainer);
        }
    }

    /**
     * Only the external seek bar and the fullscreen entry react to the mode; the cast requires any
     * playback set here to be a SimpleMediaPlayback.
     */
    public void adjustUiForPlayerMode(int playerMode) {
        UiState uiState = this.uiState;
        BottomBar bottomBar_bar = this.bottomBar;
        if (bottomBar_bar != null) {
            bottomBar_bar.applyPlayerMode(playerMode);
        }
        if (playerMode == AbsPlayerView.PLAYER_MODE_FULLSCREEN && mediaPlayback != null) {
            ((SimpleMediaPlayback) mediaPlayback).onEnterFullscreen();
        }
    }

    /**
     * Resets the four externally supplied hooks to null; the gesture listener is cleared only when
     * a gesture view exists.
     */
    public void clearListeners() {
        setPlayerActionSender(null);
        setOnClickListener(null);
        setMediaPlayback(null);
        setOnGestureListener(null);
    }

    /**
     * Has no effect until setExternalSeekBar has supplied a bar.
     */
    public void enableExternalSeekBar() {
        BottomBar bottomBar = this.bottomBar;
        if (bottomBar != null) {
            SeekBar externalSeekBar = bottomBar.externalSeekBar;
            if (externalSeekBar != null) {
                externalSeekBar.setEnabled(true);
            }
        }
    }

    public MediaPlayback getMediaPlayback() {
        return mediaPlayback;
    }

    public SurfaceView getRenderView() {
        return renderView;
    }

    public UiState getUiParam() {
        return uiState;
    }

    public void hideCenterControls() {
        setCenterControlsShown(false);
    }

    public void hideCenterPlayButton() {
        UiState uiState = this.uiState;
    }

    public void hideErrorView() {
        errorView.rootView.setVisibility(View.GONE);
    }

    /**
     * Cancels any pending delayed hide, resets the text that setLoadingText may have changed so
     * the next show starts from the default, then shows the center controls again if UiState still
     * wants them, which is the case after showLoadingView hid them without clearing the flag.
     */
    public void hideLoadingView() {
        removeCallbacks(hideLoadingTask);
        loadingIndicator.rootView.setVisibility(View.GONE);
        loadingIndicator.loadingText.setText(R.string.vod_player_default_loading_text);
        UiState uiState = this.uiState;
        if (uiState.centerControlsVisible) {
            showCenterControls();
        }
    }

    /**
     * Only posts when the indicator is visible, and a showLoadingView within the 400 ms cancels
     * the hide, which prevents flicker when loading resumes quickly.
     */
    public void hideLoadingViewDelayed() {
        if (isShowLoadingView()) {
            postDelayed(hideLoadingTask, 400);
        }
    }

    public boolean isShowLoadingView() {
        return loadingIndicator.rootView.getVisibility() == View.VISIBLE;
    }

    public boolean isViewClickLocked() {
        return uiState.viewClickLocked;
    }

    public boolean isViewLocked() {
        return uiState.viewLocked;
    }

    /**
     * Returns early when AppUtils reports the context invalid; a null or empty url clears the
     * poster, while a real url is loaded center-cropped through Glide only when image loading is
     * allowed, otherwise the previous image stays.
     */
    public void loadPosterImage(String url) {
        if (AppUtils.isInvalidContext(getContext())) {
            return;
        }
        if (posterView != null) {
            if (TextUtils.isEmpty(url)) {
                posterView.setImageDrawable(null);
            } else {
                if (AppUtils.isImageLoadAllowed(getContext())) {
                    Glide.with(getContext()).load(url).centerCrop().into(posterView);
                }
            }
        }
    }

    /**
     * XML-inflated instances get their views wired here, once children exist.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Gestures are switched off first and turned back on, per the stored preference, only for
     * PAUSE and PLAYING; BUFFERING and any value without a case just disable gestures.
     */
    @Override
    public void onPlayerStateUpdate(int state) {
        LogUtil.log("setPlayerState--state=", state);
        UiState uiState = this.uiState;
        setGestureControlEnableInternal(false);
        switch (state) {
            case STATE_IDLE:
                hideLoadingViewDelayed();
                break;
            case STATE_OPENING:
                setPlayPauseButtonType(0);
                hideCenterPlayButton();
                hideCenterControls();
                break;
            case STATE_PAUSE:
                setGestureControlEnableInternal(uiState.gestureEnabled);
                setPlayPauseButtonType(0);
                // While the loading indicator is up the controls stay hidden, but the flag is set
                // so hideLoadingView reveals them once loading ends.
                if (isShowLoadingView()) {
                    uiState.centerControlsVisible = true;
                    break;
                }
                SimpleMediaPlayback simpleMediaPlayback = (SimpleMediaPlayback) mediaPlayback;
                // A pause flagged silentPause on the playback shows no center controls; with no
                // playback set the pause is treated as a normal one.
                if (simpleMediaPlayback == null || !simpleMediaPlayback.silentPause) {
                    showCenterPlayButton();
                    showCenterControls();
                }
                break;
            case STATE_PLAYING:
                setGestureControlEnableInternal(uiState.gestureEnabled);
                setPlayPauseButtonType(1);
                hideCenterPlayButton();
                hideErrorView();
                // The poster is hidden once playback starts; showPosterView is the way back.
                ImageView imageView = posterView;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (isShowLoadingView()) {
                    uiState.centerControlsVisible = true;
                    break;
                }
                showCenterControls();
                break;
            case STATE_ERROR:
                setPlayPauseButtonType(0);
                hideCenterPlayButton();
                hideCenterControls();
                break;
            // Unlocks the view and clears the error and loading views; hideLoadingView may also
            // restore the center controls according to the flag.
            case STATE_WAITOPEN:
                setViewLock(false);
                showCenterPlayButton();
                hideErrorView();
                hideLoadingView();
                break;
        }
    }

    /**
     * Zeroing duration, position and buffer sets both bars' max to 0 and the labels to the
     * formatted zero; gestures are disabled without touching uiState.gestureEnabled, so the next
     * PAUSE or PLAYING restores the preference.
     */
    public void reset() {
        UiState uiState = this.uiState;
        updatePlayPosition(0, 0, 0);
        setGestureControlEnableInternal(false);
        if (gestureView != null) {
            gestureView.resetStateToIdle();
        }
    }

    public void resizeRenderView(int percent) {
        // Percent is clamped to 50..100 and applied to this view's size with integer division; for
        // a 1080x608 view, 30 becomes 50 and gives 540x304, while 120 becomes 100 and gives full
        // size.
        int clampedPercent = Math.max(Math.min(percent, 100), 50);
        int width = this.getWidth();
        int height = this.getHeight();
        int newWidth = clampedPercent * width / 100;
        int newHeight = clampedPercent * height / 100;
        // Skips views not yet laid out, whose zero width or height yields a zero target size.
        if (this.renderView != null && newWidth > 0 && newHeight > 0) {
            ViewGroup.LayoutParams layoutParams = this.renderView.getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            this.renderView.requestLayout();
        }
    }

    /**
     * Replaces the bottom bar's external bar and attaches the shared seek listener; passing null
     * just clears the reference, and without a bottom bar nothing is stored.
     */
    public void setExternalSeekBar(SeekBar seekBar) {
        BottomBar bestBar = this.bottomBar;
        if (bestBar == null) {
            return;
        }
        bestBar.externalSeekBar = seekBar;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Stores the preference in UiState so later PAUSE and PLAYING updates can reapply it, unlike
     * the private variant below, which only toggles the gesture view.
     */
    public void setGestureControlEnable(boolean enable) {
        uiState.gestureEnabled = enable;
        if (gestureView != null) {
            gestureView.setEnableMoveGesture(enable);
        }
    }

    private void setGestureControlEnableInternal(boolean enable) {
        if (gestureView != null)
            gestureView.setEnableMoveGesture(enable);
    }

    public void setLoadingText(CharSequence text) {
        loadingIndicator.loadingText.setText(text);
    }

    public void setMediaPlayback(MediaPlayback mediaPlayback1) {
        this.mediaPlayback = mediaPlayback1;
    }

    public void setOnGestureListener(PlayerGestureView.Listener listener) {
        if (gestureView != null) {
            gestureView.setListener(listener);
        }
    }

    public void setPlayAudioOnly(boolean audioOnly) {
        UiState uiState = this.uiState;
        if (audioOnly) {
            setBackgroundColor(getResources().getColor(R.color.vod_music_player_bg_default_color));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        BottomBar bestBar = this.bottomBar;
        if (bestBar != null) {
            bestBar.onSeekBarAvailability(!audioOnly);
        }
    }

    public void setPlayPauseButtonType(int type) {
        BottomBar bottomBar = this.bottomBar;
        if (bottomBar != null) {
            bottomBar.setPlayPauseState(type);
        }
    }

    public void setPlayerActionSender(PlayerActionSender playerActionSender1) {
        this.playerActionSender = playerActionSender1;
    }

    /**
     * Only records the flag; no view visibility changes here.
     */
    public void setViewLock(boolean lock) {
        if (lock) {
            uiState.viewLocked = true;
        } else {
            uiState.viewLocked = false;
        }
    }

    /**
     * Sets the flag and the visibility together, unlike setCenterControlsShown, which never makes
     * the controls visible.
     */
    public void showCenterControls() {
        uiState.centerControlsVisible = true;
        BottomBar bestBar = bottomBar;
        if (bestBar != null) {
            View ctls = bestBar.centerControls;
            if (ctls != null) {
                ctls.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showCenterPlayButton() {
        UiState uiState = this.uiState;
    }

    /**
     * The resource is resolved through the application context rather than this view's context.
     */
    public void showErrorView(@StringRes int string_id, boolean leadback) {
        showErrorView(AppContext.get().getString(string_id), leadback);
    }

    /**
     * Hides the loading indicator directly, bypassing hideLoadingView, so the loading text is not
     * reset and the center controls are not restored; gestures are disabled without changing the
     * stored preference.
     */
    public void showErrorView(String message, boolean leadback) {
        errorView.rootView.setVisibility(View.VISIBLE);
        ErrorView errorView1 = this.errorView;
        TextView infoView = errorView1.messageText;
        if (infoView != null) {
            infoView.setText(message);
        }
        TextView backBtn = errorView1.backButton;
        if (backBtn != null) {
            backBtn.setVisibility(leadback ? View.VISIBLE : View.GONE);
        }
        loadingIndicator.rootView.setVisibility(View.GONE);
        setGestureControlEnableInternal(false);
    }

    /**
     * Cancelling the pending hide stops an earlier hideLoadingViewDelayed from closing this new
     * show; the center controls are hidden while their flag is kept for hideLoadingView.
     */
    public void showLoadingView() {
        removeCallbacks(hideLoadingTask);
        loadingIndicator.rootView.setVisibility(View.VISIBLE);
        setCenterControlsShown(true);
    }

    public void showPosterView() {
        ImageView imageView = posterView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void updatePlayPosition(int duration, int position, int bufferPos) {
        updatePlayPosition(duration, position, bufferPos, null);
    }

    /**
     * A negative value leaves its matching display untouched, while the duration reaches setMax on
     * both bars even when negative; for duration 90000, position 30000 and buffer 45000 while not
     * seeking, both bars get max 90000, progress 30000, secondary 45000, and the labels show the
     * formatted 90000 and 30000.
     */
    public void updatePlayPosition(int duration, int position, int bufferingPosition, PositionCallback callback) {
        BottomBar bestBar = this.bottomBar;
        if (bestBar == null) {
            return;
        }
        UiState uiState = this.uiState;
        boolean seeking = this.seeking;
        if (duration >= 0) {
            bestBar.durationText.setText(AdReportUtils.formatDuration((long)duration));
        }

        if (position >= 0 && !seeking) {
            bestBar.setPlayTime(position);
        }

        SeekBar bar_progressBar = bestBar.progressBar;
        if (bar_progressBar != null) {
            bar_progressBar.setMax(duration);
            if (position >= 0 && !seeking) {
                bestBar.progressBar.setProgress(position);
            }
            if (bufferingPosition >= 0) {
                bestBar.progressBar.setSecondaryProgress(bufferingPosition);
            }
        }

        SeekBar bar_external = bestBar.externalSeekBar;
        if (bar_external != null) {
            bar_external.setMax(duration);
            if (position >= 0 && !seeking) {
                bestBar.externalSeekBar.setProgress(position);
            }
            if (bufferingPosition >= 0) {
                bestBar.externalSeekBar.setSecondaryProgress(bufferingPosition);
            }
        }
    }

    // hides the center controls; the visibility flag is only cleared when not shown
    public final void setCenterControlsShown(boolean shown) {
        // Passing true, as showLoadingView does, hides the controls yet keeps the flag, so
        // hideLoadingView can later show them again.
        if (!shown) {
            uiState.centerControlsVisible = false;
        }
        BottomBar bestBar = bottomBar;
        if (bestBar != null) {
            View ctls = bestBar.centerControls;
            if (ctls != null) {
                ctls.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flags that describe wanted UI rather than current visibility; by default center controls are
     * wanted, gestures are off and nothing is locked.
     */
    public static class UiState extends AbsPlayerView.SerialPlaceholder {
        public boolean centerControlsVisible = true;
        public boolean gestureEnabled = false;
        public boolean viewLocked = false;
        public boolean viewClickLocked = false;
    }

// INNER

    static abstract class ViewHolder {
        @Nullable
        public View view;

        public ViewHolder(@Nullable View view) {
            this.view = view;
        }
    }

    /**
     * Child views are looked up by id inside the bar's root; fullscreenButton is not looked up
     * here and externalSeekBar is only set through setExternalSeekBar.
     */
    public static class BottomBar extends ViewHolder {
        public int playState = 0;

        @Nullable
        public ImageView playPauseButton;
        @Nullable
        public View centerControls;
        @Nullable
        public ImageView fullscreenButton;
        public TextView playTimeText;
        @Nullable
        public SeekBar progressBar;
        @Nullable
        public SeekBar externalSeekBar;
        public TextView durationText;

        public BottomBar(View view) {
            super(view);
            playPauseButton = view.findViewById(R.id.btn_play_pause_2);
            centerControls = view.findViewById(R.id.center_controls_layout);
            progressBar = view.findViewById(R.id.skb_progress);
            durationText = view.findViewById(R.id.tv_duration);
            playTimeText = view.findViewById(R.id.play_time);
        }

        /**
         * Fullscreen hides the external bar with INVISIBLE, so it keeps its layout space; small
         * mode shows it only when the bottom bar root is not visible, treating a missing root as
         * 8, View.GONE; any other mode leaves it as it is.
         */
        public void applyPlayerMode(int playerMode) {
            if (playerMode == PLAYER_MODE_FULLSCREEN) {
                if (externalSeekBar != null) {
                    externalSeekBar.setVisibility(View.INVISIBLE);
                }
            } else if (playerMode == PLAYER_MODE_SMALL) {
                if (externalSeekBar != null && (view == null ? 8 : view.getVisibility()) != View.VISIBLE) {
                    externalSeekBar.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onSeekBarAvailability(boolean active) {
        }

        /**
         * 0 clears and 1 sets the selected state on the play/pause and fullscreen buttons and
         * records it in playState; any other value changes nothing.
         */
        public void setPlayPauseState(int playPauseState) {
            if (playPauseState == 0) {
                playState = 0;
                if (fullscreenButton != null) {
                    fullscreenButton.setSelected(false);
                }
                if (playPauseButton != null) {
                    playPauseButton.setSelected(false);
                }
            } else if (playPauseState == 1) {
                playState = 1;
                if (fullscreenButton != null) {
                    fullscreenButton.setSelected(true);
                }
                if (playPauseButton != null) {
                    playPauseButton.setSelected(true);
                }
            }
        }

        public void setPlayTime(int currentTime) {
            if (playTimeText != null) {
                playTimeText.setText(AdReportUtils.formatDuration((long) currentTime));
            }
        }
    }

    /**
     * Static accessors that read the fields directly, so they may return null before the setters
     * run or after clearListeners.
     */
    public static MediaPlayback getPlayer(BasicVideoPlayerView view) {
        return view.mediaPlayback;
    }

    public static PlayerActionSender getPlayerController(BasicVideoPlayerView view) {
        return view.playerActionSender;
    }

    public void notifyOnPlaySourceUpdate(boolean isHot) {

    }

    public void notifyOnPlaySourceError() {

    }
}
