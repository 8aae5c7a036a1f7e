package lib.clip.app.main.task.reward;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The reward task's state in "reward_task": 3 means done, as an update install is set at start
 * (with the first install time under timeKey) so the new-user task is not offered again.
 */
public class RewardTaskManager {

    public final String stateKey = "key_reward_task_state";
    public final String timeKey = "key_reward_task_time";

    private static final RewardTaskManager INSTANCE = new RewardTaskManager();

    public static RewardTaskManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("reward_task", Context.MODE_PRIVATE);
    }
}
