package app.magic.listeners;

import android.content.Context;
import android.view.View;

import app.clip.status.coin.reward.CoinRewardTracker;
import app.coin.share.CoinShareHelper;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

/**
 * After the made video was shared and the share task paid out: the reward toast ("+coins"), the
 * balance refreshed, and the publish screen's coin badge hidden.
 */
public class CoinToastRunnable implements Runnable {
    private final PublishMagicStatusActivity activity;
    private final Context context;
    private final String coins;

    public CoinToastRunnable(PublishMagicStatusActivity activity, Context context, String coins) {
        this.activity = activity;
        this.context = context;
        this.coins = coins;
    }

    @Override
    public void run() {
        CoinShareHelper.showRewardToast(context, context.getString(R.string.home_coin_share_success), coins);
        CoinRewardTracker.refresh();
        PublishMagicStatusActivity.getRaldadorView(activity).setVisibility(View.GONE);
    }
}
