package app.clip.core.main.search.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One hot word of the search page: the word shown, the queries that route to it (keywords) and,
 * when set, the link a matching query opens instead of the results page (url, opened with type).
 */
public class HotWordItem {
    public String word;
    public List<String> keywords = new ArrayList<>();
    public String url;
    public int type;

    /** Without "keywords" the word itself is the only key. */
    public static <T extends HotWordItem> T parse(T out, JSONObject json) {
        out.word = json.optString("word");
        out.url = json.optString("url");
        out.type = json.optInt("type");
        JSONArray keys = json.optJSONArray("keywords");
        if (keys != null) {
            for (int i = 0; i < keys.length(); i++) {
                out.keywords.add(keys.optString(i));
            }
        } else if (!out.word.isEmpty()) {
            out.keywords.add(out.word);
        }
        return out;
    }
}
