/*
 * Click handler that only dismisses the exchange success dialog it holds; unlike
 * CheckRewardClickListener it does not call checkReward.
 */
package core.clip.status.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.ExchangeSuccessDialog;

/** The exchange success dialog's close icon. */
public class ExchangeCloseClickListener implements View.OnClickListener {
    public final ExchangeSuccessDialog dialog;

    public ExchangeCloseClickListener(ExchangeSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
