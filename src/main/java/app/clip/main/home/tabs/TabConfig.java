package app.clip.main.home.tabs;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One category tab of the home page: its key (the feed's category, e.g. "trending"), its title by
 * language, its list style (subtitle: "waterfall" for the two-column grid, else a list), its topic
 * group (subtitleId) and the list positions of its operation row (extra) and hot-words row (tag).
 */
public class TabConfig {
    public String key;
    public String defaultTitle;
    public String subtitle;
    public int subtitleId;
    public int extra;
    public int tag;
    public final Map<String, String> titles = new HashMap<>();

    public TabConfig(String key, String defaultTitle, String subtitle, int subtitleId) {
        this.key = key;
        this.defaultTitle = defaultTitle;
        this.subtitle = subtitle;
        this.subtitleId = subtitleId;
    }

    /** The title in the language (e.g. "hi"), else the default title. */
    public String localTitle(String languageCode) {
        String title = TextUtils.isEmpty(languageCode) ? null : titles.get(languageCode);
        return TextUtils.isEmpty(title) ? defaultTitle : title;
    }

    /** null when the entry has no key. */
    public static TabConfig parse(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("key"))) {
            return null;
        }
        TabConfig config = new TabConfig(json.optString("key"), json.optString("default_title"),
                json.optString("layout"), json.optInt("group_id"));
        config.extra = json.optInt("op_index");
        config.tag = json.optInt("hot_words_index");
        JSONObject titles = json.optJSONObject("titles");
        if (titles != null) {
            for (java.util.Iterator<String> it = titles.keys(); it.hasNext(); ) {
                String lang = it.next();
                config.titles.put(lang, titles.optString(lang));
            }
        }
        return config;
    }
}
