package com.brinelin.clipstatusvideo.main.home;

import android.text.TextUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Counts a view of a post on the server (/counter/add, behavior_type view) when a list shows it.
 * The count needs no answer: a failed one is dropped.
 */
public class ViewNetDataFetcher extends UiBaseNetDataFetcher {

    public ViewNetDataFetcher(String tag) {
        super(tag, false);
    }

    /** Posts without publish id are not counted. */
    public void reportView(PostResource post) {
        String id = post == null ? null : post.getPublishId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("pub_id", TextUtils.isDigitsOnly(id) ? Long.parseLong(id) : id);
            body.put("behavior_type", "view");
        } catch (JSONException | NumberFormatException e) {
            return;
        }
        JsonRequest request = new JsonRequest(Request.Method.POST, ApiHost.buildUrl("/counter/add"), body, null, null);
        request.shouldCache = false;
        addRequest(request);
    }
}
