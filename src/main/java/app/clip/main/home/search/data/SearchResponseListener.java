/*
 * Turns a search answer into a page: parses it, updates the fetcher's held posts on success, and
 * always passes the result to the fetcher with refreshType telling a first page (1) from a next
 * page (0).
 */
package app.clip.main.home.search.data;

import com.android.volley.Response;
import com.brinelin.clipstatusvideo.main.search.protocol.SearchNetDataFetcher;

import org.json.JSONObject;

/**
 * First page of a search (refreshType 1): parses the answer, keeps its posts as the fetcher's
 * resources and hands the page to the fetcher's callback.
 */
public class SearchResponseListener implements Response.Listener<JSONObject> {
    public final SearchNetDataFetcher fetcher;
    public final int refreshType;

    public SearchResponseListener(SearchNetDataFetcher fetcher) {
        this(fetcher, 1);
    }

    protected SearchResponseListener(SearchNetDataFetcher fetcher, int refreshType) {
        this.fetcher = fetcher;
        this.refreshType = refreshType;
    }

    @Override
    public void onResponse(JSONObject json) {
        SearchNetDataFetcher.SearchResponse response = new SearchNetDataFetcher.SearchResponse();
        // A missing code becomes -1.
        response.code = json.optInt("code", -1);
        response.status = json.optString("msg");
        SearchNetDataFetcher.SearchResponse.parseJson(response, json);
        if (response.isSuccess()) {
            // Only a first page clears the held posts, so its duplicate check runs against an
            // empty list.
            if (refreshType == 1) {
                fetcher.resources.clear();
            }
            // On a next page, posts already held are removed from the answer before the rest are
            // appended.
            fetcher.removeDuplicates(response, fetcher.resources);
            fetcher.addResources(response.items);
        }
        // Called whether or not the answer succeeded, so the callback also hears failures, with
        // msg as the status.
        fetcher.notifyResponse(response, response.items, refreshType, "", "", response.status);
    }
}
