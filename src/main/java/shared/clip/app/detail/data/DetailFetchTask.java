package shared.clip.app.detail.data;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.detail.data.DetailNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import core.app.feature.detail.item.PostItem;
import core.app.feature.detail.item.DetailPageItem;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Asks /channel/publish/detail_info for one post ({ret, msg, data: [post]}) and hands the posts to
 * the wrapper: an empty list when the server has none, the message on a refusal or a failure.
 * A deleted post comes back marked deleted (PostResource.isDelete).
 */
public class DetailFetchTask implements Runnable {
    public final DetailNetDataFetcher fetcher;
    public final String pubId;
    public final NetworkHelper.ResponseWrapper<List<DetailPageItem>> wrapper;

    public DetailFetchTask(DetailNetDataFetcher fetcher, String pubId,
                           NetworkHelper.ResponseWrapper<List<DetailPageItem>> wrapper) {
        this.fetcher = fetcher;
        this.pubId = pubId;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        String url = DetailNetDataFetcher.getDetailUrl(fetcher, pubId);
        DetailNetDataFetcher.addDetailRequest(fetcher, new JsonRequest(Request.Method.GET, url,
                response -> {
                    if (response.optInt("ret", -1) != 0) {
                        wrapper.onFail(response.optString("msg"));
                        return;
                    }
                    wrapper.onSuccess(parse(response));
                },
                error -> wrapper.onFail(NetworkHelper.ErrorMessageConverter.convert(error).toString())));
    }

    /** data is the list of posts (or one post object); entries PostResource cannot read are dropped. */
    public static List<DetailPageItem> parse(JSONObject response) {
        List<DetailPageItem> items = new ArrayList<>();
        JSONArray array = response.optJSONArray("data");
        if (array == null) {
            JSONObject single = response.optJSONObject("data");
            if (single != null) {
                array = new JSONArray().put(single);
            } else {
                return items;
            }
        }
        for (int i = 0; i < array.length(); i++) {
            PostResource resource = PostResource.parse(array.optJSONObject(i));
            if (resource != null) {
                items.add(new PostItem(resource));
            }
        }
        return items;
    }
}
