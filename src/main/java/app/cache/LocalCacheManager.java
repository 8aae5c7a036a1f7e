package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.base.AppContext;

/**
 * What the app keeps of posts on this device: the publish ids of the posts the user downloaded
 * (kept in the preferences "local_cache").
 */
public class LocalCacheManager {
    public static final String PREFS_NAME = "local_cache";
    public static final String KEY_DOWNLOADED = "key_downloaded_publish_ids";

    private static final LocalCacheManager INSTANCE = new LocalCacheManager();

    public final IdStore store = new IdStore(KEY_DOWNLOADED);

    public static LocalCacheManager getInstance() {
        return INSTANCE;
    }

    /** A set of publish ids kept across starts. */
    public static class IdStore {
        public final String key;

        public IdStore(String key) {
            this.key = key;
        }

        public synchronized void add(String id) {
            SharedPreferences prefs = prefs();
            if (prefs == null || id == null) {
                return;
            }
            Set<String> ids = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
            if (ids.add(id)) {
                prefs.edit().putStringSet(key, ids).apply();
            }
        }
    }

    static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
