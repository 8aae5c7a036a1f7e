package core.cache.info.store;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the detail page remembers of the posts shown while it is open: where each video was left
 * (milliseconds, by video URL), so swiping back continues it. The page clears it when it closes.
 */
public class CacheHolder {
    public final ConcurrentHashMap<String, Integer> infos = new ConcurrentHashMap<>();

    public static class Holder {
        public static final CacheHolder INSTANCE = new CacheHolder();
    }
}
