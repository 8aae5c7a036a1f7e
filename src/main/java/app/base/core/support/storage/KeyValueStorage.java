package app.base.core.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * A named store of strings and numbers kept in the app's private preferences; values survive a
 * restart. Missing strings read as "".
 */
public class KeyValueStorage {

    public final String name;

    public KeyValueStorage(String name) {
        this.name = name;
    }

    public SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
