package app.clip.core.ui.videotab.contract;

/**
 * The video tab's coin reward: requestReward asks the server to pay one reward (mode 0 the coin
 * circle, 1 the gift video) and shows the outcome.
 */
public interface RewardTask {

    void requestReward(int mode);
}
