/*
 * Builds the text of a coin reward toast from a message and a coin string and shows it briefly.
 * The four other entry points pass their arguments unchanged to showRewardToast, so the joining
 * rule lives in one place.
 */
package app.coin.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.widget.toast.ToastUtils;

/**
 * The coin toasts: the task's text followed by the coins, e.g. "Share a video +50", shown through
 * ToastUtils.
 */
public final class CoinShareHelper {

    private CoinShareHelper() {
    }

    public static void showRewardToast(Context context, String message, String coins) {
        // If coins is empty or null, the message is shown alone; if only message is empty, coins
        // is shown alone; otherwise one space joins them, e.g. "Daily check-in" and "+10" give
        // "Daily check-in +10".
        String text = TextUtils.isEmpty(coins) ? message
                : TextUtils.isEmpty(message) ? coins : message + " " + coins;
        ToastUtils.show(context, text, Toast.LENGTH_SHORT, 0);
    }

    /**
     * This method and the three after it show the same toast as showRewardToast; they differ only
     * in the name callers use.
     */
    public static void show(Context context, String message, String coins) {
        showRewardToast(context, message, coins);
    }

    public static void showCoinToast(Context context, String message, String coins) {
        showRewardToast(context, message, coins);
    }

    public static void showTip(Context context, String message, String coins) {
        showRewardToast(context, message, coins);
    }

    public static void showCoinShare(Context context, String message, String coins) {
        showRewardToast(context, message, coins);
    }
}
