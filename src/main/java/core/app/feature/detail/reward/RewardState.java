package core.app.feature.detail.reward;

import org.json.JSONObject;

/**
 * Today's coins for watching videos on the detail page (coin task 47): how many rounds are done
 * of the quota, how long a round lasts, and whether the ring is running now. One state for the
 * app, refreshed from the task's info and do answers.
 */
public class RewardState {
    public static final int DEFAULT_DURATION = 60;

    private static final RewardState INSTANCE = new RewardState();

    public boolean isFinished = false;
    public boolean isStarted = false;
    public int count = 0;
    public int quota = 0;
    /** Seconds of watching one round takes. */
    public int duration = DEFAULT_DURATION;
    /** The coins the last round paid. */
    public long lastCoins = 0;

    public static RewardState getInstance() {
        return INSTANCE;
    }

    /** data of the task's answer: {count_quota, count, is_finish, duration, coin}. */
    public void update(JSONObject data) {
        if (data == null) {
            return;
        }
        quota = data.optInt("count_quota", quota);
        count = data.optInt("count", count);
        isFinished = data.optBoolean("is_finish", count >= quota && quota > 0);
        int seconds = data.optInt("duration", duration);
        duration = seconds > 0 ? seconds : DEFAULT_DURATION;
        lastCoins = data.optLong("coin", 0L);
    }

    public void start() {
        isStarted = true;
    }

    public void stop() {
        isStarted = false;
    }
}
