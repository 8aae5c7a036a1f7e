package lib.clip.app.guide.reward;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The coin reward guide's progress in "reward_guide": step 1 (a new install) shows the detail
 * page's circle guide once, which moves it to step 2; 3 means done, as an update install is set at
 * start (with the first install time under timeKey) so existing users never see it.
 */
public class GuideManager {

    public final String stateKey = "key_reward_guide_state";
    public final String timeKey = "key_reward_guide_time";

    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences("reward_guide", Context.MODE_PRIVATE);
    }

    public int getStep() {
        return getPrefs().getInt(stateKey, 1);
    }

    public void setStep(int step) {
        getPrefs().edit().putInt(stateKey, step).apply();
    }
}
