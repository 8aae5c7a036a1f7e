package app.video.tab.reward;

import app.ad.bean.AdConfigCache;
import app.clip.core.ui.videotab.contract.RewardTask;
import com.xl.oversea.ad.common.callback.AdBizCallback;

/**
 * The gift's reward video: once the video has been watched to its end (or the ad grants a
 * reward on close), closing it asks for the gift's coins (reward mode 1). A video closed early
 * pays nothing and the gift stays.
 */
public class RewardVideoListener extends AdBizCallback {

    public final RewardTask rewardTask;
    public final AdConfigCache cache;
    public boolean rewarded = false;

    public RewardVideoListener(RewardTask rewardTask, AdConfigCache cache) {
        this.rewardTask = rewardTask;
        this.cache = cache;
    }

    @Override
    public void onVideoComplete() {
        rewarded = true;
    }

    @Override
    public void onAdClose(String orderId, boolean cpShow, String cpShowMsg, float rewardAmount) {
        if (rewarded || rewardAmount > 0) {
            rewarded = false;
            rewardTask.requestReward(1);
        }
    }
}
