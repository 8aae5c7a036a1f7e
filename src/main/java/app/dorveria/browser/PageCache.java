package app.dorveria.browser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Titles of the pages visited in this browser screen, by address, so going back shows a page's
 * title before the page sends it again. Keeps the last MAX_ENTRIES pages.
 */
public class PageCache {
    public static final int MAX_ENTRIES = 50;

    public final Map<String, WebPageInfo> entries = new LinkedHashMap<String, WebPageInfo>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, WebPageInfo> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public void put(WebPageInfo info) {
        if (info != null && info.url != null) {
            entries.put(info.url, info);
        }
    }

    public WebPageInfo get(String url) {
        return url == null ? null : entries.get(url);
    }
}
