/*
 * Keeps one SharedPreferences handle on the private "main_preferences" file, reached through
 * Holder.instance; the helper is built, and the file opened, the first time Holder is used.
 */
package app.clip.status.main;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The main screens' own preferences file (one-time tips and the like).
 */
public class MainPreferencesHelper {
    public static final String NAME = "main_preferences";

    public static class Holder {
        public static final MainPreferencesHelper instance = new MainPreferencesHelper();
    }

    public static class Preferences {
        public final SharedPreferences sharedPreferences;

        Preferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }
    }

    /**
     * This runs when Holder.instance is first read, so AppContext.getContext() must already return
     * a context by then.
     */
    public final Preferences preferences =
            new Preferences(AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE));
}
