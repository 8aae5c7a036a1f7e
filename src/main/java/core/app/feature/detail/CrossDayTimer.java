package core.app.feature.detail;

import android.os.Handler;
import android.view.View;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;

import app.coin.RaldadorManager;
import app.home.HomePrefs;
import common.util.CountDownTimerHelper;

/**
 * The detail page's midnight watch: ticking while a coin task runs, it starts the day's counts
 * over once the day changes (browsed posts, countdown rounds, the coin tasks) and restarts the
 * ring on the new day's task.
 */
public class CrossDayTimer extends CountDownTimerHelper {
    public final DetailPageActivity activity;

    public CrossDayTimer(DetailPageActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void updateTimer() {
        if (activity.crossDayTime <= 0 || System.currentTimeMillis() < activity.crossDayTime) {
            return;
        }
        stop();
        activity.crossDayTime = 0;
        HomePrefs prefs = HomePrefs.SingletonHolder.INSTANCE;
        prefs.saveBrowseStatus(0);
        prefs.prefs.preferences.edit().putInt(HomePrefs.KEY_COUNTDOWN_TIMES, 0).apply();
        RaldadorManager.getInstance().resetTasks();
        activity.rewardConfig = new CoinTimeHelper();
        if (activity.countDownView != null && activity.countDownView.getVisibility() == View.VISIBLE) {
            String remain = activity.rewardConfig.getRemainTime();
            activity.countDownView.setRemainTime(remain);
            if (remain != null) {
                activity.countDownView.repeatStartCountDown();
            }
        }
    }
}
