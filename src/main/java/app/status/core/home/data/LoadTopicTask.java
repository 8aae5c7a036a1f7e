package app.status.core.home.data;

import android.net.Uri;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

import org.json.JSONObject;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * A page of one author's posts (its callers, the Me tab's Posts page, hand the author id as the
 * name): /channel/publish/list of that uid; a refresh replaces the list, a load-more appends the
 * page from the cursor given. The answer's total is the fetcher's post count.
 */
public class LoadTopicTask extends FeedPageRequest {
    public final int page;
    public final String topicName;
    public final boolean refresh;

    public LoadTopicTask(HomeNetDataFetcher fetcher, int page, String topicName, boolean refresh) {
        super(fetcher);
        this.page = page;
        this.topicName = topicName;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        fetcher.setPage(page);
        final int mode = refresh ? MODE_REFRESH : MODE_MORE;
        String url = ApiHost.getUrl("/channel/publish/list") + "?uid=" + Uri.encode(topicName);
        if (!refresh && page != -1) {
            url += "&cursor=" + page;
        }
        fetcher.addRequest(new JsonRequest(Request.Method.GET, url, json -> onAuthorPage(json, mode),
                error -> fetcher.notifyListResponse(null, null, mode)));
    }

    void onAuthorPage(JSONObject json, int mode) {
        HomeNetDataFetcher.HomeResponse response = new HomeNetDataFetcher.HomeResponse();
        response.resultCode = json.optInt("ret", -1);
        response.message = json.optString("msg");
        HomeNetDataFetcher.HomeResponse.parseItemsWithTotal(response, json, response.isSuccess());
        if (!response.isSuccess()) {
            fetcher.notifyListResponse(response, null, mode);
            return;
        }
        fetcher.postCount = HomeNetDataFetcher.totalCount;
        if (refresh) {
            fetcher.resources.clear();
        }
        fetcher.removeDuplicates(response, fetcher.resources);
        if (response.items != null) {
            fetcher.resources.addAll(response.items);
        }
        fetcher.itemCount = fetcher.resources.size();
        fetcher.notifyListResponse(response, fetcher.resources, mode);
    }
}
