/*
 * Fetches search results in pages. search clears the accumulated resources and queues a first-page
 * request; loadMore asks for the next page, using the accumulated count as its offset. Both build
 * their URL on TaskExecutor.executor and pass a JsonRequest to addRequest, with
 * SearchResponseListener or LoadMoreResponseListener taking replies and an inline handler
 * reporting errors. notifyResponse delivers results to the ResultCallback on the UI thread.
 * removeDuplicates and addResources prune a reply against shown items and grow the list, and
 * SearchResponse parses a reply.
 */
package com.brinelin.clipstatusvideo.main.search.protocol;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AppUtils;
import app.clip.main.home.search.data.LoadMoreResponseListener;
import app.clip.main.home.search.data.SearchResponseListener;
import app.share.ads.AdReportUtils;
import app.base.common.util.thread.TaskExecutor;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import app.adsdk.config.AdPosId;

import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchNetDataFetcher extends UiBaseNetDataFetcher {
    public ResultCallback callback;
    /**
     * Its size is read on executor threads by loadMore while other calls clear or extend it; a
     * CopyOnWriteArrayList allows that without extra locking.
     */
    public List<PostResource> resources = new CopyOnWriteArrayList<>();
    /**
     * Sent as ad_times in both requests; search resets it to 0.
     */
    public int page = 0;
    public String searchType = null;
    public SearchNetDataFetcher(@NonNull String type) {
        super("SearchNetDataFetcher", true);
        searchType =  type;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult( @Nullable SearchResponse response, List<PostResource> resources, int refreshType, String cookie, String cookie1, String message );
    }

    public void search(String text) {
        // The clear runs on the caller's thread before the task is queued, so later offsets start
        // from 0.
        resources.clear();
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                page = 0;
                // The first page sends no limit or offset, unlike loadMore; Uri.encode
                // percent-escapes the text, for example "a b" becomes "a%20b".
                String url = ApiHost.buildUrl("/yoyo/vclip") + "/search?text=" + Uri.encode(text) + "&ad_position=" + AdPosId.SEARCH_PAGE.value.substring(0, 3) + "&ad_times=" + page + "&ad_get_slaves=true";

                String log = "search data--type=" + searchType + "|url=" + url;

                addRequest(new JsonRequest(0, url, new SearchResponseListener(SearchNetDataFetcher.this),
                        error -> {
                            // The message is the HTTP status code when a network response exists,
                            // else error.toString(); refreshType is 1 here and 0 for loadMore.
                            String statusCode = "";
                            if (error.networkResponse != null) {
                                statusCode = String.valueOf(error.networkResponse.statusCode);
                            }

                            notifyResponse(null, null, 1, "", "", TextUtils.isEmpty(statusCode) ? error.toString() : statusCode);
                        }));
            }
        };
        TaskExecutor.executor.execute(requestRunnable);

    }

    public void loadMore(String text) {
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                // offset equals the accumulated count, for example 40 after two pages of 20. If
                // addResources is not called after a page arrives, the same page is requested
                // again.
                String url = ApiHost.buildUrl("/yoyo/vclip") + "/search?text=" + Uri.encode(text) + "&limit=" + 20 + "&offset=" + resources.size() + "&ad_position=" + AdPosId.SEARCH_PAGE.value.substring(0, 3) + "&ad_times=" + page + "&ad_get_slaves=true";

                String log = "loadSearchMore data--type=" + searchType + "|url=" + url;

                addRequest(new JsonRequest(0, url,
                        new LoadMoreResponseListener(SearchNetDataFetcher.this), error -> {
                            String statusCode = "";
                            if (error.networkResponse != null) {
                                statusCode = String.valueOf(error.networkResponse.statusCode);
                            }
                            notifyResponse(null, null, 0, "", "", TextUtils.isEmpty(statusCode) ? error.toString() : statusCode);
                        }));
            }
        };
        TaskExecutor.executor.execute(requestRunnable);
    }

    /**
     * type and text fill the callback's two cookie parameters. The callback is read when the UI
     * task runs, so one cleared before then gets nothing.
     */
    public final void notifyResponse(SearchResponse response, List<PostResource> resources, int refreshType, String type, String text, String message) {
        String log = "notifyHomeListResponse--response=" + response + "|refreshType=" + refreshType;
        runInUiThread(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(response, resources, refreshType, type, text, message);
                }
            }
        });
    }

    /**
     * Drops each reply item whose id matches a non-advert item already shown. With shown A, B
     * (advert) and C, and a reply of C, B and D, only C is removed, leaving B and D. This does
     * nothing unless the reply is successful with items, and videoEntityList must be non-null.
     */
    public final void removeDuplicates(SearchResponse response, List<PostResource> videoEntityList) {
        if (response != null && response.isSuccess() && !AppUtils.isEmpty(response.items)) {

            if (videoEntityList.isEmpty()) {
                return;
            }

            List<PostResource> tempList = new ArrayList<>();
            for (PostResource newVideo : response.items) {
                for (PostResource videoEntity : videoEntityList) {
                    if (TextUtils.equals(videoEntity.getId(), newVideo.getId()) && !"advert".equals(videoEntity.getResourceType())) {
                        tempList.add(newVideo);
                        break;
                    }
                }
            }
            if (tempList.isEmpty()) {
                return;
            }

            response.items.removeAll(tempList);
        }
    }


    public void addResources(List<PostResource> newResources) {
        if (newResources != null) {
            resources.addAll(newResources);
        }
    }


    public static class SearchResponse {

        public int code = -1;
        /** Result message. */
        public String status;
        public boolean isLatest;
        /** Result doc url items. */
        public List<PostResource> items;

        /**
         * True only when status is exactly "success"; null or empty status gives false.
         */
        public boolean isSuccess() {
            boolean result = false;
            if (!TextUtils.isEmpty(status)) {
                result = status.equals("success");
            }
            return result;
        }

        /**
         * isLatest is the inverse of has_new, so a missing flag gives true. When data is absent,
         * items is left as it was. Entries that are not objects, or that PostResource.parse
         * rejects, are skipped, and only the first advert with an ad resource gets a page-view
         * report.
         */
        public static SearchResponse parseJson(SearchResponse out, JSONObject json) {
            boolean success = json.optBoolean("has_new");
            if (success) {
                out.isLatest = false;
            } else {
                out.isLatest = true;
            }
            JSONArray array = json.optJSONArray("data");
            if (array == null) {
                return out;
            }
            out.items = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    PostResource o = PostResource.parse(item);
                    if (o != null) {
                        out.items.add(o);
                    }
                }
            }
            if (out.items != null && out.items.size() > 0) {
                for (PostResource video : out.items) {
                    OldAdvertResource adVideo = video.getAdvertResource();
                    if ("advert".equals(video.getResourceType()) && adVideo!=null) {
                        AdReportUtils.reportPageView(adVideo);
                        break;
                    }
                }
            }

            return out;
        }
    }
}
