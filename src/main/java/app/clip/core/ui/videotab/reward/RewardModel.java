package app.clip.core.ui.videotab.reward;

import app.clip.status.coin.data.TaskResult;

/**
 * The outcome of one video-watch reward: whether coins were paid and how many, whether it was
 * today's last one, the server's day number (-1 when unknown) and the circles counted today.
 */
public class RewardModel {
    public boolean mSuccess;
    public int mCoin;
    public boolean mLastStep;
    public int mCrossDay = -1;
    public int mBrowseCount;

    public static RewardModel from(TaskResult result) {
        RewardModel model = new RewardModel();
        model.mSuccess = result.success;
        model.mCoin = result.coins;
        model.mLastStep = result.completed;
        model.mCrossDay = result.zero;
        model.mBrowseCount = result.count;
        return model;
    }
}
