/*
 * Queues the hot-word request on the helper; its JSON callback turns the data array into
 * SuggestionItems and reports through the helper's notify methods. Unlike the suggest task, this
 * result is not put in the helper's cache.
 */
package app.clip.video.module.search;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.clip.core.main.search.model.HotWordItem;
import app.clip.video.module.search.model.SuggestionItem;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/** The search page's hot words: GET /yoyo/vclip/search/hot, delivered on the UI thread. */
public class FetchSuggestionsTask implements Runnable {
    public final SearchNetworkHelper helper;
    public final SearchNetworkHelper.SearchCallback<List<SuggestionItem>> callback;

    public FetchSuggestionsTask(SearchNetworkHelper helper, SearchNetworkHelper.SearchCallback<List<SuggestionItem>> callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = ApiHost.buildUrl("/yoyo/vclip") + "/search/hot";
        helper.addRequest(new JsonRequest(0, url, json -> {
            JSONArray data = json.optJSONArray("data");
            // A msg other than "success" and a missing data array both fail with the server's msg,
            // which is an empty string when that field is absent.
            if (!"success".equals(json.optString("msg")) || data == null) {
                helper.notifyError(callback, json.optString("msg"));
                return;
            }
            List<SuggestionItem> items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array; an empty array still succeeds with an empty list.
                if (o != null) {
                    items.add(HotWordItem.parse(new SuggestionItem(), o));
                }
            }
            helper.notifySuccess(callback, items);
        }, error -> helper.notifyError(callback, String.valueOf(error))));
    }
}
