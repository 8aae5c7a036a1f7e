package base.clip.status.main.rate;

import android.content.SharedPreferences;

import app.base.AppContext;
import app.basic.common.channel.ChannelHelper;
import app.clip.core.home.rate.ConfigManager;
import common.util.AppInstallChecker;

/**
 * Rate group "b": the first exit after the user shared or downloaded something, while no rating was
 * given, opens the store listing instead of leaving, once per exit task. The exit task starts over
 * when the signed-in account changes.
 */
public class RateGuideManager {

    public static class Holder {
        public static final RateGuideManager INSTANCE = new RateGuideManager();
    }

    public final ExitTask exitTask = new ExitTask();

    /** Whether this exit was taken over (the store listing opened). */
    public boolean interceptExit() {
        if (exitTask.done) {
            return false;
        }
        SharedPreferences record = ConfigManager.getInstance().preferences.sharedPrefs;
        boolean used = record.getInt("key_share_count", 0) > 0 || record.getInt("key_download_count", 0) > 0;
        if (!used || record.getInt("key_rate_count", 0) > 0) {
            return false;
        }
        exitTask.done = true;
        return AppInstallChecker.openMarket(AppContext.getContext(), ChannelHelper.getPackageName());
    }

    public static class ExitTask {
        public volatile boolean done;

        public void reset() {
            done = false;
        }
    }
}
