package app.gambling.tab.data;

import android.content.SharedPreferences;

import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;

/**
 * The card screen's state: the coin and rupee balances, kept in the "gambling" preferences so a
 * new start shows them before the first response, and the round and exchange status of the last
 * card-list response.
 */
public class AppConfig {

    private static volatile AppConfig instance;

    public final String coinKey = "key_coins";

    /** The coin key, under the name some callers use. */
    public final String prefKey = coinKey;

    private static final String RUPEE_KEY = "key_rupees";

    private final CoinStorage storage = new CoinStorage(AppContext.getContext(), "gambling");

    public int round;

    /** The exchange status: on 2 the screen blinks the rupee title, on 3 the coin title. */
    public int status;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return storage.preferences;
    }

    public long getBalance() {
        return storage.preferences.getLong(coinKey, 0L);
    }

    public void saveCoins(long coins) {
        storage.preferences.edit().putLong(coinKey, coins).apply();
    }

    public float getRupees() {
        return storage.preferences.getFloat(RUPEE_KEY, 0f);
    }

    public void saveRupees(float rupees) {
        storage.preferences.edit().putFloat(RUPEE_KEY, rupees).apply();
    }

    // The same members under the other names the callers use.

    public static AppConfig instance() {
        return getInstance();
    }

    public SharedPreferences prefs() {
        return getPrefs();
    }

    public void setBalance(long coins) {
        saveCoins(coins);
    }

    public void setRupees(float rupees) {
        saveRupees(rupees);
    }

    public int getExchangeState() {
        return status;
    }
}
