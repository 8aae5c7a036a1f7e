package app.clip.main.home.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home page's category tabs. Until the server's tab config has been fetched once (it is kept
 * for the next start), the app's own tabs are used: the eight feed categories.
 */
public class TabConfigs {
    static final String PREFS = "home_tab_config";
    static final String KEY_TABS = "tabs_json";

    public TabData tabData = new TabData(defaultTabs());

    public static class Holder {
        public static final TabConfigs INSTANCE = load();
    }

    /** A list of tabs, in the order they are shown. */
    public static class TabData {
        public final List<TabConfig> tabs;

        public TabData(List<TabConfig> tabs) {
            this.tabs = Collections.unmodifiableList(tabs);
        }
    }

    static TabConfigs load() {
        TabConfigs configs = new TabConfigs();
        Context context = AppContext.getContext();
        if (context != null) {
            String saved = prefs(context).getString(KEY_TABS, "");
            List<TabConfig> tabs = parseTabs(saved);
            if (!tabs.isEmpty()) {
                configs.tabData = new TabData(tabs);
            }
        }
        return configs;
    }

    /**
     * Takes the tabs of a tab-config answer's array and keeps its text for the next start. An
     * array without a usable tab changes nothing. Returns whether the tabs changed.
     */
    public boolean update(JSONArray tabsJson) {
        List<TabConfig> tabs = parseTabs(tabsJson == null ? null : tabsJson.toString());
        if (tabs.isEmpty()) {
            return false;
        }
        tabData = new TabData(tabs);
        Context context = AppContext.getContext();
        if (context != null) {
            prefs(context).edit().putString(KEY_TABS, tabsJson.toString()).apply();
        }
        return true;
    }

    static List<TabConfig> parseTabs(String json) {
        List<TabConfig> tabs = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return tabs;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                TabConfig config = TabConfig.parse(array.optJSONObject(i));
                if (config != null) {
                    tabs.add(config);
                }
            }
        } catch (JSONException e) {
            tabs.clear();
        }
        return tabs;
    }

    static List<TabConfig> defaultTabs() {
        List<TabConfig> tabs = new ArrayList<>();
        String[][] defaults = {{"trending", "Trending", "waterfall", "1"}, {"best_wishes", "Best wishes", "list", "4"},
                {"funny", "Funny", "waterfall", "4"}, {"love", "Love", "list", "1"}, {"religion", "Religion", "list", "4"},
                {"film_world", "Film world", "waterfall", "4"}, {"my_world", "My world", "list", "4"},
                {"poetry", "Poetry", "list", "4"}};
        for (String[] d : defaults) {
            tabs.add(new TabConfig(d[0], d[1], d[2], Integer.parseInt(d[3])));
        }
        return tabs;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
