/*
 * Loads the message center for its view. loadData sends the list and broadcast requests side by
 * side and counts their answers down in pendingFirstLoad, so loading ends, and the blank view is
 * chosen, only after both have answered or failed. loadMore then pages the list backwards with a
 * before time, guarded by hasMore and loadingMore. Every request goes through get, which treats a
 * refused answer like a network error and adds the login token when there is one.
 */
package app.clip.video.ui.notification;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * The message center's data from the app's server:
 * GET /message/v1/list?size=20[&before=ms] gives the user's messages, newest first
 * ({data:{items:[...], has_more}}), GET /message/v1/broadcast the official broadcasts
 * ({data:{items:[...]}}). The user is the signed-in one (token header); a guest gets broadcasts
 * only. The first load shows the list once both answers are in, or the blank view when both are
 * empty or failed.
 */
public class NotificationPresenterImpl extends UiBaseNetDataFetcher implements NotificationPresenter {
    public static final String LIST_PATH = "/message/v1/list";
    public static final String BROADCAST_PATH = "/message/v1/broadcast";
    public static final int PAGE_SIZE = 20;

    public final NotificationView view;
    public final String pageFrom;
    /**
     * Starts true so paging is allowed before any answer; each list answer replaces it with its
     * has_more, which counts as false when absent.
     */
    public boolean hasMore = true;
    /**
     * Set while a further page is in flight, so a second loadMore returns at once instead of
     * sending a duplicate request.
     */
    public boolean loadingMore;
    /** Answers still awaited by the first load, and how many rows it brought. */
    public int pendingFirstLoad;
    public int firstLoadCount;

    public NotificationPresenterImpl(NotificationView view, String pageFrom) {
        super("message_center", true);
        this.view = view;
        this.pageFrom = pageFrom;
        Context context = view.getContext();
        // Lifecycle events reach the fetcher only when the view's context is a LifecycleOwner.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void loadData() {
        cancelAll();
        hasMore = true;
        loadingMore = false;
        // Two answers are awaited, the list and the broadcasts; each success or error callback
        // counts one down through firstLoadDone.
        pendingFirstLoad = 2;
        firstLoadCount = 0;
        get(listUrl(null), data -> {
            List<NotificationMessage> items = parseMessages(data);
            hasMore = data.optBoolean("has_more", false);
            firstLoadCount += items.size();
            if (!items.isEmpty()) {
                view.adapterUpdateData(items);
            }
            firstLoadDone();
        }, this::firstLoadDone);
        get(ApiHost.buildUrl(BROADCAST_PATH), data -> {
            List<BroadcastMessage> items = new ArrayList<>();
            JSONArray array = data.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(BroadcastMessage.parse(item));
                }
            }
            firstLoadCount += items.size();
            if (!items.isEmpty()) {
                view.insertBroadcastData(items);
            }
            firstLoadDone();
        }, this::firstLoadDone);
    }

    private void firstLoadDone() {
        // Example: the list answers first with 3 rows, so the count goes from 2 to 1 and this
        // returns; failed broadcasts then take it to 0, and with firstLoadCount 3 the blank view
        // is dismissed. Had both been empty or failed, firstLoadCount 0 shows the blank view.
        if (--pendingFirstLoad > 0) {
            return;
        }
        view.hiddenLoadingView();
        if (firstLoadCount == 0) {
            view.showErrorBlankView();
        } else {
            view.dismissErrorBlankView();
        }
    }

    @Override
    public void loadMore(Long beforeDate) {
        // A missing date, no further page, or a page already loading ends the spinner with an
        // empty page and sends nothing.
        if (beforeDate == null || !hasMore || loadingMore) {
            view.addUpdateData(Collections.emptyList());
            return;
        }
        loadingMore = true;
        get(listUrl(beforeDate), data -> {
            loadingMore = false;
            hasMore = data.optBoolean("has_more", false);
            view.addUpdateData(parseMessages(data));
        }, () -> {
            // A failed page leaves hasMore as it was, so a later scroll may ask for the same date
            // again.
            loadingMore = false;
            view.addUpdateData(Collections.emptyList());
        });
    }

    /**
     * Example: listUrl(null) appends only size=20, while listUrl(5000L) appends
     * size=20&before=5000.
     */
    public static String listUrl(Long beforeDate) {
        Uri.Builder builder = Uri.parse(ApiHost.buildUrl(LIST_PATH)).buildUpon()
                .appendQueryParameter("size", String.valueOf(PAGE_SIZE));
        if (beforeDate != null) {
            builder.appendQueryParameter("before", String.valueOf(beforeDate));
        }
        return builder.build().toString();
    }

    private static List<NotificationMessage> parseMessages(JSONObject data) {
        List<NotificationMessage> items = new ArrayList<>();
        JSONArray array = data.optJSONArray("items");
        // A missing items array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(NotificationMessage.parse(item));
            }
        }
        return items;
    }

    private interface DataListener {
        void onData(JSONObject data);
    }

    /** onData gets the answer's data object; a refused request or no answer calls onError. */
    private void get(String url, DataListener onData, Runnable onError) {
        JsonRequest request = new JsonRequest(Request.Method.GET, url, response -> {
            // An answer is good when ret is 0 or msg is "success", and it must also carry a data
            // object; anything else goes to onError, as a network failure does.
            boolean ok = response.optInt("ret", -1) == 0 || "success".equals(response.optString("msg"));
            JSONObject data = response.optJSONObject("data");
            if (ok && data != null) {
                onData.onData(data);
            } else {
                onError.run();
            }
        }, error -> onError.run());
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("token", token);
            request.headers = headers;
        }
        request.shouldCache = false;
        addRequest(request);
    }
}
