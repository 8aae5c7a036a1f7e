package shared.player.vod.analytics.widget;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.cyvolio.vodplayer.basic.widget.PlayerSeekBar;

/**
 * The loading drawable's callback: the drawable is not one of the bar's own, so its redraws and
 * scheduled frames go to the seek bar by hand.
 */
public class LoadingDrawableCallback implements Drawable.Callback {

    public final PlayerSeekBar seekBar;

    public LoadingDrawableCallback(PlayerSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        seekBar.invalidate();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        seekBar.postDelayed(what, when - SystemClock.uptimeMillis());
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        seekBar.removeCallbacks(what);
    }
}
