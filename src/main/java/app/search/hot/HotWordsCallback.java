/*
 * Fills the shared hot-word cache when the suggestion fetch succeeds, indexing each item under
 * every keyword it lists.
 */
package app.search.hot;

import app.clip.core.main.search.model.HotWordItem;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Callback for hot words fetching.
 */
public class HotWordsCallback implements SearchNetworkHelper.SearchCallback {
    public final HotWordCache cache;

    public HotWordsCallback(HotWordCache cache) {
        this.cache = cache;
    }

    @Override
    public void onSuccess(Object object) {
        List<HotWordItem> list = (List<HotWordItem>) object;

        if (list != null) {
            // A fresh map replaces the old one; a keyword listed by two items maps to the later
            // one, and a null list keeps the old map.
            cache.hotWordMap = new HashMap<>();
            for (HotWordItem item : list) {
                for (String key : item.keywords) {
                    cache.hotWordMap.put(key, item);
                }
            }
        }
    }

    @Override
    public void onError(String message) {

    }
}
