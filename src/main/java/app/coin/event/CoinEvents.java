package app.coin.event;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.AppContext;

/**
 * Tells the screens showing the coin balance that it changed (a local broadcast of
 * ACTION_BALANCE_CHANGED), so they read it again.
 */
public final class CoinEvents {
    public static final String ACTION_BALANCE_CHANGED = "action_coin_balance_changed";

    private CoinEvents() {
    }

    public static void notifyBalanceChanged() {
        Context context = AppContext.getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_BALANCE_CHANGED));
        }
    }
}
