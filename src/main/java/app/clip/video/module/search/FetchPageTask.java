package app.clip.video.module.search;

import android.net.Uri;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Suggestions for a typed word: GET /yoyo/vclip/search/suggest?text=&limit= (the request's
 * pageIndex is how many words the caller shows, 10 under the search bar); the words are cached
 * under the request's key and handed to the callback on the UI thread.
 */
public class FetchPageTask implements Runnable {
    public final SearchNetworkHelper helper;
    public final SearchNetworkHelper.SearchRequest request;
    public final SearchNetworkHelper.SearchCallback<List<String>> callback;

    public FetchPageTask(SearchNetworkHelper helper, SearchNetworkHelper.SearchRequest request,
                         SearchNetworkHelper.SearchCallback<List<String>> callback) {
        this.helper = helper;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = ApiHost.buildUrl("/yoyo/vclip") + "/search/suggest?text=" + Uri.encode(request.keyword)
                + "&limit=" + request.pageIndex;
        helper.addRequest(new JsonRequest(0, url, json -> {
            JSONArray data = json.optJSONArray("data");
            if (!"success".equals(json.optString("msg")) || data == null) {
                helper.notifyError(callback, json.optString("msg"));
                return;
            }
            List<String> words = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                words.add(data.optString(i));
            }
            helper.resultCache.put(request.getCacheKey(), words);
            helper.notifySuccess(callback, words);
        }, error -> helper.notifyError(callback, String.valueOf(error))));
    }
}
