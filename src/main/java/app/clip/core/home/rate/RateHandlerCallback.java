package app.clip.core.home.rate;

import android.os.Handler;
import android.os.Message;

import com.brinelin.clipstatusvideo.main.rate.RateDialog;
import com.brinelin.clipstatusvideo.ui.widget.XLRatingBar;

/**
 * The rate prompt's hint: ticks 0 to 4 light the stars one by one, the last tick clears them and
 * pulses the tapping hand. Nothing moves once the user has rated.
 */
public class RateHandlerCallback implements Handler.Callback {

    private final RateDialog dialog;

    public RateHandlerCallback(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1002 || RateDialog.rateSubmitted) {
            return false;
        }
        XLRatingBar ratingBar = RateDialog.getRatingBar(dialog);
        if (msg.arg1 < XLRatingBar.STAR_COUNT) {
            ratingBar.setStar(msg.arg1 + 1);
        } else {
            ratingBar.setStar(0);
            RateDialog.playPulseAnimation(RateDialog.getGestureIcon(dialog), 1.0f, 0.8f);
        }
        return true;
    }
}
