package com.cyvolio.vodplayer;

import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.cyvolio.vodplayer.basic.view.AbsPlayerView;
import com.cyvolio.vodplayer.basic.view.EmbeddedPlayerView;
import com.cyvolio.vodplayer.bean.VodParam;

import lib.player.vod.basic.PlayerActionSender;
import lib.player.vod.basic.SimpleMediaPlayback;

/**
 * An inline video player put into a container (a feed item, the video tab's page, the magic
 * maker's preview): an EmbeddedPlayerView filling the container, over a SimpleMediaPlayback.
 * setVodParam shows the video's poster; play opens the video the first time (loading indicator
 * until it runs) and resumes it afterwards; the view's buttons, seek bar and error view come back
 * here as actions. While it plays, the view's time texts and seek bar follow it twice a second.
 */
public class EmbeddedVodPlayer implements PlayerActionSender, SimpleMediaPlayback.Listener, SurfaceHolder.Callback {

    private static final long PROGRESS_INTERVAL_MS = 500;

    public final ViewGroup container;
    public final EmbeddedPlayerView playerView;
    public final SimpleMediaPlayback playback = new SimpleMediaPlayback();
    public VodParam vodParam;
    public final Runnable progressTask = this::updateProgress;

    public EmbeddedVodPlayer(ViewGroup container) {
        this.container = container;
        playerView = EmbeddedPlayerView.createEmbeddedPlayerView(container.getContext());
        container.addView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playback.listener = this;
        playerView.setMediaPlayback(playback);
        playerView.setPlayerActionSender(this);
        if (playerView.getRenderView() != null) {
            playerView.getRenderView().getHolder().addCallback(this);
        }
        playerView.setPlayerState(AbsPlayerView.STATE_WAITOPEN);
    }

    public EmbeddedPlayerView getPlayerView() {
        return playerView;
    }

    /** The video to play next; what played before is closed and its poster shows. */
    public void setVodParam(VodParam vodParam) {
        playback.release();
        this.vodParam = vodParam;
        playerView.reset();
        playerView.hideErrorView();
        playerView.showPosterView();
        playerView.loadPosterImage(vodParam == null ? null : vodParam.posterUrl);
        playerView.setPlayerState(AbsPlayerView.STATE_WAITOPEN);
    }

    public VodParam getVodParam() {
        return vodParam;
    }

    public void setLooping(boolean looping) {
        playback.setLooping(looping);
    }

    /** Opens the video if it is not open (or failed) and plays it. */
    public void play() {
        if (vodParam == null || vodParam.playUrl == null) {
            return;
        }
        if (!playback.isOpen()) {
            playerView.hideErrorView();
            playback.open(vodParam.playUrl);
        }
        playback.start();
    }

    public void pause() {
        playback.pause(false);
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    /** Where the video is, in milliseconds (0 while it is not open). */
    public long getCurrentPosition() {
        return playback.getCurrentPosition();
    }

    public int getDuration() {
        return playback.getDuration();
    }

    public void seekTo(int position) {
        playback.seekTo(position);
        updateProgress();
    }

    /** Closes the video; the poster shows again and a later play opens it anew. */
    public void release() {
        playerView.removeCallbacks(progressTask);
        playback.release();
        playerView.reset();
        playerView.showPosterView();
    }

    @Override
    public void dispatch(int action, int arg, Object extra) {
        switch (action) {
            case ACTION_PLAY:
                play();
                break;
            case ACTION_PAUSE:
                pause();
                break;
            case ACTION_RETRY:
                playback.release();
                play();
                break;
            case ACTION_SEEK:
                seekTo(arg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case AbsPlayerView.STATE_OPENING:
            case AbsPlayerView.STATE_BUFFERING:
                playerView.showLoadingView();
                break;
            case AbsPlayerView.STATE_PLAYING:
                playerView.hideLoadingViewDelayed();
                playerView.removeCallbacks(progressTask);
                playerView.post(progressTask);
                break;
            case AbsPlayerView.STATE_PAUSE:
                playerView.hideLoadingViewDelayed();
                playerView.removeCallbacks(progressTask);
                updateProgress();
                break;
            case AbsPlayerView.STATE_ERROR:
                playerView.removeCallbacks(progressTask);
                playerView.showErrorView(R.string.vod_player_error_cannot_play, false);
                break;
            default:
                playerView.removeCallbacks(progressTask);
                break;
        }
        playerView.setPlayerState(state);
    }

    /** Writes the time and bars; repeats while the video plays. */
    public final void updateProgress() {
        playerView.updatePlayPosition(playback.getDuration(), playback.getCurrentPosition(),
                playback.getBufferedPosition());
        playerView.removeCallbacks(progressTask);
        if (playback.isPlaying()) {
            playerView.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        playback.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        playback.setDisplay(null);
    }
}
