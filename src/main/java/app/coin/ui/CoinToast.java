package app.coin.ui;

import android.content.Context;

import app.coin.share.CoinShareHelper;

/**
 * The toast of coins won by a task, e.g. "Share a video +20". taskType names the task ("6" is a
 * share).
 */
public final class CoinToast {

    private CoinToast() {
    }

    public static void show(Context context, String message, long coins, String taskType) {
        CoinShareHelper.showRewardToast(context, message, "+" + coins);
    }
}
