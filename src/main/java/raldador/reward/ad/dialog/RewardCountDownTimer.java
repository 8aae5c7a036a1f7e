package raldador.reward.ad.dialog;

import android.os.Handler;
import android.view.View;

import common.util.CountDownTimerHelper;

/**
 * The reward-ad dialog's close countdown: each second takes one off the count shown; at zero the
 * count goes away and the close button shows.
 */
public class RewardCountDownTimer extends CountDownTimerHelper {
    public final RewardAdDialogFragment dialog;

    public RewardCountDownTimer(RewardAdDialogFragment dialog, Handler handler) {
        super(handler);
        this.dialog = dialog;
    }

    @Override
    public void updateTimer() {
        if (dialog.countDownTextView == null || dialog.closeView == null) {
            stop();
            return;
        }
        dialog.countDown--;
        if (dialog.countDown > 0) {
            dialog.countDownTextView.setText("" + dialog.countDown);
            return;
        }
        stop();
        dialog.countDownTextView.setVisibility(View.GONE);
        if (dialog.countDownBgView != null) {
            dialog.countDownBgView.setVisibility(View.GONE);
        }
        dialog.closeView.setVisibility(View.VISIBLE);
    }
}
