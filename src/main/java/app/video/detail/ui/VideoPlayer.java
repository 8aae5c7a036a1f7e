package app.video.detail.ui;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import core.cache.info.store.CacheHolder;

/**
 * The detail pager's one video player: it plays the shown page's video, looping, on a surface it
 * puts into that page, and hides the page's cover once the first frame can show. Playback pauses
 * with the page's lifecycle and stops when the page leaves the screen; a video played again on
 * the same page continues where it was left.
 */
public class VideoPlayer implements LifecycleObserver, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public MediaPlayer mediaPlayer;
    public TextureView textureView;
    public Surface surface;
    public View coverView;
    public String url;
    public boolean prepared = false;
    public boolean pausedByUser = false;
    public boolean pausedByLifecycle = false;

    /** Starts url in container (stopping whatever played before); the cover shows until it runs. */
    public void play(FrameLayout container, String url, View cover) {
        if (isPlaying(url) && textureView != null && textureView.getParent() == container) {
            return;
        }
        stop();
        this.url = url;
        this.coverView = cover;
        pausedByUser = false;
        textureView = new TextureView(container.getContext());
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether url is the video this player has (playing or paused). */
    public boolean isPlaying(String url) {
        return this.url != null && TextUtils.equals(this.url, url);
    }

    /** A tap on the page: pauses a running video, resumes a paused one. */
    public void togglePause() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            pausedByUser = true;
            mediaPlayer.pause();
        } else {
            pausedByUser = false;
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (prepared && url != null) {
                CacheHolder.Holder.INSTANCE.infos.put(url, mediaPlayer.getCurrentPosition());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureView != null) {
            ViewGroup parent = (ViewGroup) textureView.getParent();
            if (parent != null) {
                parent.removeView(textureView);
            }
            textureView = null;
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
            coverView = null;
        }
        prepared = false;
        url = null;
    }

    public void release() {
        stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            pausedByLifecycle = true;
            mediaPlayer.pause();
        } else if (!prepared) {
            // A video still preparing starts on resume, not in onPrepared.
            pausedByLifecycle = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mediaPlayer != null && prepared && pausedByLifecycle && !pausedByUser) {
            mediaPlayer.start();
        }
        pausedByLifecycle = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (url == null) {
            return;
        }
        surface = new Surface(texture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A video that cannot be opened leaves the cover showing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        Integer position = url == null ? null : CacheHolder.Holder.INSTANCE.infos.get(url);
        if (position != null && position > 0 && position < mp.getDuration()) {
            mp.seekTo(position);
        }
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (!pausedByUser && !pausedByLifecycle) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
