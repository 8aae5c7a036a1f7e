package raldador.reward.ad.dialog;

import android.view.View;

import com.brinelin.clip.status.video.R;
import com.xl.oversea.ad.common.callback.AdBizCallback;

import app.base.AppContext;
import app.widget.toast.ToastUtils;

/**
 * Hears the reward video being got ready after the dialog's button was pressed: a loaded video
 * plays at once (the dialog closes); a failed load gives the button back and says so.
 */
public class RewardAdReadyCallback extends AdBizCallback {
    public final RewardAdDialogFragment dialog;

    public RewardAdReadyCallback(RewardAdDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadSuccess() {
        ready();
    }

    @Override
    public void onLoadVideoSuccess() {
        ready();
    }

    private void ready() {
        if (dialog.getContext() == null) {
            return;
        }
        dialog.isLoadingAd = false;
        dialog.loadProgressView.removeCallbacks(dialog.loadTimeoutTask);
        dialog.showRewardAd();
    }

    @Override
    public void onLoadFailure(String errorMsg, int errorCode) {
        failed();
    }

    @Override
    public void onLoadVideoFailure(String errorMsg, int errorCode) {
        failed();
    }

    private void failed() {
        dialog.isLoadingAd = false;
        if (dialog.loadProgressView != null) {
            dialog.loadProgressView.removeCallbacks(dialog.loadTimeoutTask);
            dialog.loadProgressView.setVisibility(View.GONE);
        }
        if (dialog.leftIconView != null) {
            dialog.leftIconView.setVisibility(View.VISIBLE);
        }
        ToastUtils.showToast(AppContext.getContext(), R.string.raldador_task_reward_ad_fail_toast);
    }
}
