package com.brinelin.clipstatusvideo.detail.data;

import android.text.TextUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.common.util.thread.TaskExecutor;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Asks for the next page of the list the detail pager was opened from (feed, likes, a user's
 * posts, search results, a topic). The two answer forms of those lists are read: {data: [posts],
 * has_new} and {data: {items, is_end, next_cursor}}.
 */
public class DetailListFetcher extends UiBaseNetDataFetcher {

    public static class PostPage {
        public final List<PostResource> items = new ArrayList<>();
        public boolean hasMore;
        public int nextCursor = -1;
        /** How many the whole list has, when the answer says (-1 otherwise). */
        public int total = -1;
    }

    public DetailListFetcher(String tag) {
        super(tag, true);
    }

    /** path is the list's path with its query, e.g. "/counter/list?behavior_type=like&cursor=20". */
    public void fetchPage(String path, NetworkHelper.ResponseListener<PostPage> listener) {
        NetworkHelper.ResponseWrapper<PostPage> wrapper = new NetworkHelper.ResponseWrapper<>(listener);
        JsonRequest request = new JsonRequest(Request.Method.GET, ApiHost.buildUrl(path),
                response -> {
                    if (response.optInt("ret", -1) != 0) {
                        wrapper.onFail(response.optString("msg"));
                    } else {
                        wrapper.onSuccess(parse(response));
                    }
                },
                error -> wrapper.onFail(NetworkHelper.ErrorMessageConverter.convert(error).toString()));
        // As the signed-in user: the likes list is theirs.
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers = Collections.singletonMap("token", token);
        }
        TaskExecutor.executor.execute(() -> addRequest(request));
    }

    public static PostPage parse(JSONObject response) {
        PostPage page = new PostPage();
        JSONArray array = response.optJSONArray("data");
        if (array != null) {
            page.hasMore = response.optBoolean("has_new");
        } else {
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                return page;
            }
            array = data.optJSONArray("items");
            page.hasMore = !data.optBoolean("is_end", true);
            page.nextCursor = data.optInt("next_cursor", -1);
            page.total = data.optInt("total", -1);
            if (array == null) {
                return page;
            }
        }
        for (int i = 0; i < array.length(); i++) {
            PostResource resource = PostResource.parse(array.optJSONObject(i));
            if (resource != null) {
                page.items.add(resource);
            }
        }
        return page;
    }
}
