package app.status.core.home.data;

import app.base.core.support.storage.KeyValueStorage;

/**
 * Where a home feed keeps its paging state and its last first page: one store for all feeds,
 * entries named after the feed's key. fallbackKey names the entries read when the feed has none
 * of its own (the trending feed's).
 */
public class HomeCacheStorage {
    public static final String STORE_NAME = "home_feed_cache";

    public final String key;
    public final String fallbackKey;
    private final KeyValueStorage storage = new KeyValueStorage(STORE_NAME);

    public HomeCacheStorage(String key, String cacheKey) {
        this.key = key;
        this.fallbackKey = "trending".equals(cacheKey) ? key : "trending";
    }

    public KeyValueStorage getStorage() {
        return storage;
    }

    /** Keeps the raw JSON of the feed's latest first page. */
    public void saveResponse(String json) {
        storage.putString("home_response_" + key, json);
    }

    /** The saved first page, or "" when there is none. */
    public String getResponse() {
        return storage.getString("home_response_" + key);
    }
}
