package app.coin.model;

/**
 * The answer to a share reported for coins: whether coins were paid (and how many), or whether
 * today's limit of paid shares was already reached.
 */
public class ShareRewardResult {
    public final boolean rewarded;
    public final boolean reachedLimit;
    public final long coins;

    public ShareRewardResult(boolean rewarded, boolean reachedLimit, long coins) {
        this.rewarded = rewarded;
        this.reachedLimit = reachedLimit;
        this.coins = coins;
    }

    public interface Callback {
        void onResult(ShareRewardResult result);
    }
}
