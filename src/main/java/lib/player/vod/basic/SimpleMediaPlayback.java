package lib.player.vod.basic;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.cyvolio.vodplayer.basic.view.AbsPlayerView;

import common.log.LogUtil;
import lib.player.vod.basic.playback.MediaPlayback;
import shared.player.vod.analytics.VodPlayer;

/**
 * The playback behind an inline player view: one android.media.MediaPlayer opened on a url,
 * drawn on the view's surface once it exists. Its state is one of AbsPlayerView's STATE_ values
 * and goes to the listener on every change: open gives OPENING, then PLAYING (start asked for)
 * or PAUSE; a stall while playing gives BUFFERING; the end of a video that does not loop gives
 * PAUSE; a failure gives ERROR; release gives IDLE.
 */
public class SimpleMediaPlayback implements MediaPlayback, VodPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {

    public interface Listener {
        void onPlaybackStateChanged(int state);
    }

    public MediaPlayer mediaPlayer;
    public String url;
    public SurfaceHolder display;
    public Listener listener;
    public int state = AbsPlayerView.STATE_IDLE;
    public boolean prepared = false;
    /** Whether the video starts (or goes on) as soon as it can. */
    public boolean playWhenReady = false;
    public boolean looping = false;
    /**
     * A pause the user did not ask for (the page scrolled away, the tab was left): the view then
     * shows no centre play button for it.
     */
    public boolean silentPause = false;
    public int bufferPercent = 0;

    /** Opens url (closing what was open); it starts once prepared if start was asked for. */
    public void open(String url) {
        releasePlayer();
        this.url = url;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setLooping(looping);
        if (display != null) {
            player.setDisplay(display);
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // An address the player can't take (bad url, unreadable file).
            LogUtil.log("open failed: ", e);
            setState(AbsPlayerView.STATE_ERROR);
            return;
        }
        setState(AbsPlayerView.STATE_OPENING);
    }

    public boolean isOpen() {
        return mediaPlayer != null && state != AbsPlayerView.STATE_ERROR;
    }

    /** Plays now when prepared, else as soon as it is. */
    public void start() {
        playWhenReady = true;
        silentPause = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            setState(AbsPlayerView.STATE_PLAYING);
        }
    }

    /** silent: a pause the user did not ask for (see silentPause). */
    public void pause(boolean silent) {
        playWhenReady = false;
        silentPause = silent;
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setState(AbsPlayerView.STATE_PAUSE);
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(Math.max(0, Math.min(position, getDuration())));
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** The surface to draw on; null when it went away (the video goes on without picture). */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /** A pause in fullscreen is always the user's, so it shows the play button there. */
    public void onEnterFullscreen() {
        silentPause = false;
    }

    public void release() {
        releasePlayer();
        playWhenReady = false;
        setState(AbsPlayerView.STATE_IDLE);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** How far the video is loaded, in milliseconds. */
    public int getBufferedPosition() {
        return (int) ((long) getDuration() * bufferPercent / 100);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (playWhenReady) {
            mp.start();
            setState(AbsPlayerView.STATE_PLAYING);
        } else {
            setState(AbsPlayerView.STATE_PAUSE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer || looping) {
            return;
        }
        playWhenReady = false;
        silentPause = false;
        setState(AbsPlayerView.STATE_PAUSE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return true;
        }
        LogUtil.log("play error ", what, " extra=", extra);
        prepared = false;
        setState(AbsPlayerView.STATE_ERROR);
        // Handled here: no completion callback follows.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == AbsPlayerView.STATE_PLAYING) {
            setState(AbsPlayerView.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == AbsPlayerView.STATE_BUFFERING) {
            setState(playWhenReady ? AbsPlayerView.STATE_PLAYING : AbsPlayerView.STATE_PAUSE);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
            bufferPercent = percent;
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPercent = 0;
    }

    public final void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onPlaybackStateChanged(newState);
        }
    }
}
