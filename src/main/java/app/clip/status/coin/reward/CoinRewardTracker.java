package app.clip.status.coin.reward;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.base.AppContext;

/**
 * After coins change (a reward claimed, a task done) the coin pages must show the new balance:
 * every call sends the local broadcast "ACTION_REFRESH_PAGE" that GamblingFragment and
 * GamblingImmersiveActivity listen to. Claimed rewards are also reported as "vclip_coin_reward"
 * events.
 */
public final class CoinRewardTracker {

    public static final String ACTION_REFRESH_PAGE = "ACTION_REFRESH_PAGE";
    public static final String EXTRA_BALANCE_CHANGED = "balance_changed";
    public static final String EXTRA_SHOW_TOAST = "show_toast";

    private CoinRewardTracker() {
    }

    /**
     * Asks the coin pages to reload. {@code balanceChanged} tells them coins were added;
     * {@code showToast} whether a page may show its refresh toast.
     */
    public static void sync(boolean balanceChanged, boolean showToast) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_REFRESH_PAGE);
        intent.putExtra(EXTRA_BALANCE_CHANGED, balanceChanged);
        intent.putExtra(EXTRA_SHOW_TOAST, showToast);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void track(boolean balanceChanged, boolean showToast) {
        sync(balanceChanged, showToast);
    }

    public static void refresh() {
        sync(true, false);
    }

    public static void trackLoginReward() {
        report("login_reward_success");
        sync(true, false);
    }

    public static void reportClaimSuccess() {
        report("coin_claim_success");
        sync(true, false);
    }

    private static void report(String action) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport("vclip_coin_reward", action));
    }
}
