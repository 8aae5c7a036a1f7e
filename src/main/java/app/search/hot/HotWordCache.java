/*
 * Process-wide holder for the hot-word lookup map used by searches.
 */
package app.search.hot;

import app.clip.core.main.search.model.HotWordItem;

import java.util.Map;

/**
 * Cache for hot words.
 */
public class HotWordCache {
    public static HotWordCache instance;

    public Map<String, HotWordItem> hotWordMap;
}
