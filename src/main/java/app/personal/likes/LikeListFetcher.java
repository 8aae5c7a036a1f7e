package app.personal.likes;

import android.text.TextUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

import org.json.JSONObject;

import java.util.HashMap;

import app.sdk.account.AccountManager;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * The like page's data: the signed-in user's liked posts from /counter/list?behavior_type=like,
 * a page at a time (the server's next_cursor is kept as the page), with the total count. The
 * whole list so far goes to the listener (mode 1 refresh, 2 more), and is also the pending list
 * the unlike listeners take posts out of.
 */
public class LikeListFetcher extends HomeNetDataFetcher {
    public static final int MODE_REFRESH = 1;
    public static final int MODE_MORE = 2;

    public LikeListFetcher(String key) {
        super(key);
    }

    /** page -1 loads the first page again; another page continues from that cursor. */
    public void fetch(int page) {
        final boolean refresh = page == -1;
        final int mode = refresh ? MODE_REFRESH : MODE_MORE;
        JsonRequest request = new JsonRequest(Request.Method.GET, buildCounterUrl(page, refresh),
                json -> onPage(json, refresh, mode),
                error -> notifyListResponse(null, null, mode));
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers = new HashMap<>();
            request.headers.put("token", token);
        }
        addRequest(request);
    }

    /** The page after the last one loaded. */
    public void loadMore() {
        fetch(getPage());
    }

    void onPage(JSONObject json, boolean refresh, int mode) {
        HomeResponse response = new HomeResponse();
        response.resultCode = json.optInt("ret", -1);
        response.message = json.optString("msg");
        HomeResponse.parseItemsWithTotal(response, json, response.isSuccess());
        if (!response.isSuccess()) {
            notifyListResponse(response, null, mode);
            return;
        }
        if (refresh) {
            resources.clear();
        }
        if (response.items != null) {
            resources.addAll(response.items);
        }
        setPage(response.nextCursor);
        setPendingResources(resources);
        itemCount = resources.size();
        notifyListResponse(response, resources, mode);
    }
}
