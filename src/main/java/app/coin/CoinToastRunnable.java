/*
 * Runnable posted by CoinResultCallback. It first forwards the result to the owner's next
 * callback, then shows feedback. A completed result shows a coin toast with the reward amount. A
 * result that is active but not completed shows a limit toast only when the owner was built with
 * limitReached set.
 */
package app.coin;

import android.content.Context;

import app.widget.toast.ToastUtils;
import app.coin.share.CoinShareHelper;
import app.clip.status.coin.data.TaskResult;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;

public class CoinToastRunnable implements Runnable {
    public final CoinResultCallback owner;
    public final TaskResult result;

    public CoinToastRunnable(final CoinResultCallback callback, final TaskResult result) {
        this.owner = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (owner.next != null) {
            owner.next.onResult(result);
        }
        // Null results are still forwarded above but produce no toast.
        if (result == null) {
            return;
        }
        final Context context = StatusApplication.appContext;
        if (result.completed) {
            // For an amount of 5, the toast text becomes "+5".
            final String rewardAmount = LogUtil.buildLog("+").append(result.amount).toString();
            CoinShareHelper.showCoinToast(context, context.getResources().getString(R.string.raldador_upload_profile) ,rewardAmount);
        } else if (result.active && owner.limitReached) {
            ToastUtils.showToast(context, R.string.home_coin_like_video_reached_limit);
        }
    }
}
