package app.common.base.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file of the app (home page, account, coin tasks, guidance, ...).
 * getInstance opens the app's default file.
 */
public class CoinStorage {

    private static volatile CoinStorage defaultStorage;

    public final SharedPreferences preferences;

    /** The same file, under the name some callers use. */
    public final SharedPreferences prefs;

    /** The same file, under the name the detail page uses. */
    public final SharedPreferences sharedPreferences;

    public CoinStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        prefs = preferences;
        sharedPreferences = preferences;
    }

    public static CoinStorage getInstance(Context context) {
        if (defaultStorage == null) {
            synchronized (CoinStorage.class) {
                if (defaultStorage == null) {
                    Context appContext = context.getApplicationContext();
                    defaultStorage = new CoinStorage(appContext, appContext.getPackageName() + "_preferences");
                }
            }
        }
        return defaultStorage;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
