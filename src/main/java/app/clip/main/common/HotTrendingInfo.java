package app.clip.main.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A hot-words entry of the home feed, res_type "flow_hot_words": a title and the words it shows.
 * Each entry of the detail's info array is either a plain word or an object whose "keyword"
 * (or "word") is the word.
 */
public class HotTrendingInfo {
    public String displayName;
    public List<String> words = new ArrayList<>();

    /** Replaces the words with the non-empty ones of info. */
    public void parseInfo(JSONArray info) {
        words.clear();
        if (info == null) {
            return;
        }
        for (int i = 0; i < info.length(); i++) {
            JSONObject object = info.optJSONObject(i);
            String word = object != null ? object.optString("keyword", object.optString("word"))
                    : info.optString(i);
            if (word != null && !word.trim().isEmpty()) {
                words.add(word.trim());
            }
        }
    }
}
