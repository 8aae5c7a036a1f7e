/*
 * Handles the result of the new-device reward task. It saves a true flag in coin storage when the
 * result is active or completed. On completion it also tracks the reward, sends two report events
 * and reports the points through RewardReporter. Every path, including a null result, ends by
 * refreshing the listener, which must be a RewardPresenter for the cast to succeed.
 */
package app.coin;

import android.content.Context;
import android.content.SharedPreferences;

import app.report.util.ReportUtils;
import app.clip.status.coin.data.TaskResult;
import raldador.reward.ad.dialog.RewardReporter;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.coin.RewardPresenter;
import analytics.AppUtils;

public class NewDeviceRewardCallback implements ResultCallback {
    public final RewardListener listener;
    public final Context context;

    public NewDeviceRewardCallback(final RaldadorManager task, final RewardListener listener, final Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result == null) {
            ((RewardPresenter) listener).refresh();
            return;
        }
        String REWARD_RECEIVED = "raldador_new_device_task_do";
        // Active and completed each write the same true flag, so a result with both set writes it
        // twice with the same value.
        if (result.active) {

            final SharedPreferences.Editor editor =
                    AppUtils.createCoinStorage(context).prefs.edit();
            editor.putBoolean(REWARD_RECEIVED, true);
            editor.apply();

        }
        if (result.completed) {
            CoinRewardTracker.track(true, false);

            SharedPreferences.Editor editor =
                    AppUtils.createCoinStorage(context).prefs.edit();
            editor.putBoolean(REWARD_RECEIVED,true);
            editor.apply();

            ReportUtils.sendReport(ReportUtils.createEvent("vclip_homepage", "home_coin_reward_show"));
            ReportUtils.sendReport(ReportUtils.createEvent("vclip_homepage", "new_user_reward_popup_show"));

            // The listener is passed along with the points, which are narrowed to int.
            RewardReporter.report(context, (int)result.points, listener);
        }
        ((RewardPresenter) listener).refresh();
    }

}
