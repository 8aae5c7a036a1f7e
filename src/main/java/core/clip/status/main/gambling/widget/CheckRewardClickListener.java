package core.clip.status.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.ExchangeSuccessDialog;

/** The exchange success dialog's button: closes it and opens the rewards page. */
public class CheckRewardClickListener implements View.OnClickListener {
    public final ExchangeSuccessDialog dialog;

    public CheckRewardClickListener(ExchangeSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.checkReward();
    }
}
