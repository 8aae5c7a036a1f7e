package raldador.reward.ad.dialog;

import android.content.Context;

import com.brinelin.clip.status.video.R;
import com.xl.oversea.ad.common.callback.AdBizCallback;

import app.base.AppContext;
import app.clip.status.coin.data.TaskResult;
import app.coin.RaldadorManager;
import app.coin.share.CoinShareHelper;
import app.widget.toast.ToastUtils;
import core.app.feature.coin.model.VcoinRequest;

/**
 * Hears the reward video the dialog played: once the video was watched to its end (or the ad
 * grants a reward on close), closing it claims the reward-ad task ("54") and a toast shows the
 * coins paid. A video closed early or one that failed to show pays nothing.
 */
public class RewardAdResultCallback extends AdBizCallback {
    public static final String REWARD_AD_TASK = "54";

    public final RewardAdDialogFragment dialog;
    public boolean rewarded;

    public RewardAdResultCallback(RewardAdDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onVideoComplete() {
        rewarded = true;
    }

    @Override
    public void onAdClose(String orderId, boolean cpShow, String cpShowMsg, float rewardAmount) {
        if (!rewarded && rewardAmount <= 0) {
            return;
        }
        rewarded = false;
        RaldadorManager manager = RaldadorManager.getInstance();
        manager.requestClient.submitTask(REWARD_AD_TASK, new VcoinRequest(),
                result -> manager.dispatchResult(this::onReward, result));
    }

    /** The task's answer, on the main thread: the coins paid, or nothing when none were. */
    void onReward(TaskResult result) {
        Context context = AppContext.getContext();
        if (result == null || !result.success || result.coins <= 0) {
            return;
        }
        CoinShareHelper.showCoinToast(context,
                context.getString(R.string.raldador_task_reward_ad_success_toast), "+" + result.coins);
    }

    @Override
    public void onShowFailure(String errorMsg, int errorCode) {
        ToastUtils.showToast(AppContext.getContext(), R.string.raldador_task_reward_ad_fail_toast);
    }
}
