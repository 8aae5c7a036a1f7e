package core.clip.status.main.gambling.widget;

import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog;
import com.xl.oversea.ad.common.callback.AdBizCallback;

/**
 * The continue dialog's reward ad: once it is closed the card page opens, told the ad was shown
 * before it; an ad that fails to show (or is gone) opens the card page without one.
 */
public class ContinueRewardListener extends AdBizCallback {
    public final ContinueDialog dialog;

    public ContinueRewardListener(ContinueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdClose(String orderId, boolean cpShow, String cpShowMsg, float rewardAmount) {
        dialog.reportJump(true);
    }

    @Override
    public void onShowFailure(String errorMsg, int errorCode) {
        dialog.reportJump(false);
    }

    @Override
    public void onNoAdAvailable() {
        dialog.reportJump(false);
    }
}
