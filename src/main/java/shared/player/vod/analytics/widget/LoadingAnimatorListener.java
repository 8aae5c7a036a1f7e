package shared.player.vod.analytics.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.cyvolio.vodplayer.basic.widget.PlayerSeekBar;

/**
 * Turns the seek bar's loading drawable with the animator's angle (0..360 degrees): the angle goes
 * to the drawable as its level (0..10000, what a rotate drawable turns by) and the bar redraws.
 */
public class LoadingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final PlayerSeekBar seekBar;

    public LoadingAnimatorListener(PlayerSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Drawable drawable = PlayerSeekBar.getLoadingDrawable(seekBar);
        if (drawable == null) {
            return;
        }
        float degrees = (Float) animation.getAnimatedValue();
        drawable.setLevel(Math.round(degrees / 360f * 10000));
        seekBar.invalidate();
    }
}
