/*
 * Loads the topic tag list for a group id and reports it to a TopicCallback on the UI thread. A
 * network request runs from the executor; a response with items is cached through
 * TopicCacheStorage, and the first failed request falls back to that cache. The cache path uses
 * built-in fallbacks for groups "4" and "1". Network results use refresh type 0, cached results
 * use 2, and loadedCount decides whether a failure reads the cache or reports an empty result.
 */
package com.brinelin.clipstatusvideo.main.home;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import app.base.common.util.thread.TaskExecutor;
import app.status.core.home.data.TopicCacheStorage;
import app.status.core.home.topic.model.TopicItem;
import app.text.build.helper.StringHelper;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopicNetFetcher extends UiBaseNetDataFetcher {

    public TopicCallback listener;
    /**
     * Stores the last non-empty network answer for this key so loadCachedTopics can replay it.
     */
    public TopicCacheStorage topicCache;
    public String tag4 = "HomeTopicNetFetcher";
    /**
     * Counts successful network responses. While it is 0, a request failure falls back to the
     * cache.
     */
    public int loadedCount = 0;

    public HomeTopicNetFetcher(String key) {
        super(key, true);
        topicCache = new TopicCacheStorage(key);
    }

    public void setListener(HomeTopicNetFetcher.TopicCallback listener) {
        this.listener = listener;
    }

    /**
     * Queues the request on the executor. The response and error handlers then run from the
     * request queue that addRequest feeds.
     */
    public void loadMoreTopics(String from) {
        Runnable loadMoreTask = () -> {
            // Captured before the request is sent, so a success that arrives meanwhile does not
            // change which error path this request takes.
            final boolean first = loadedCount == 0;
            String url = ApiHost.getUrl("/topic_tag/app/tags") +
                    "?group_id=" + from;
            String log = "loadHomeTopic url:" + url;
            JsonRequest request = new JsonRequest(Request.Method.GET, url, response -> {

                TopicResponse mResult = new TopicResponse();
                StringHelper.builder("response=").append(response.toString()).toString();
                mResult.resultCode = response.optInt("ret", -1);
                mResult.message = response.optString("msg");
                StringHelper.builder("loadMore--onResponse--mResult=").append(mResult.resultCode)
                        .append("|message=").append(mResult.message).toString();
                TopicResponse.parseTopicItems(mResult, response);
                // Only a response with at least one item replaces the cache, so an empty answer
                // never erases earlier topics.
                if (null != mResult.items && !mResult.items.isEmpty()) {
                    topicCache.saveResponse(response.toString());
                }

                loadedCount++;
                notifyListResponse(mResult, mResult.items, 0);
            }, error -> {
                // A first-load failure replays the cache (refresh type 2). Later failures report
                // nulls with type 0, which arrive after the 500 ms delay.
                if (first) {
                    loadCachedTopics(from);
                } else {
                    notifyListResponse(null, null, 0);
                }

            });
            addRequest(request);
        };

        TaskExecutor.executor.execute(loadMoreTask);
    }

    /**
     * Reads and parses the cached body on the executor and always reports with refresh type 2. An
     * empty cache uses a built-in fallback only for groups "4" and "1"; any other group reports
     * nulls.
     */
    public void loadCachedTopics(String from) {
        Runnable loadMoreTask = () -> {
            String response = topicCache.getResponse();
            String cacheLog = "response[1]=" + response;
            if (TextUtils.isEmpty(response)) {
                if (TextUtils.equals(from, "4")) {
                    response = topicCache.getFallbackResponseForGroup4();
                } else if (TextUtils.equals(from, "1")) {
                    response = topicCache.getFallbackResponseForGroup1();
                } else {
                    if (listener != null) {
                        notifyListResponse(null, null, 2);
                    }
                    return;
                }
            }

            String parseLog = "response[0]=" + response;
            // Also covers the case where a group fallback is empty too.
            if (TextUtils.isEmpty(response)) {
                if (listener != null) {
                    notifyListResponse(null, null, 2);
                }
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                TopicResponse mResult = new TopicResponse();
                mResult.resultCode = jsonObject.optInt("ret", -1);
                mResult.message = jsonObject.optString("msg");
                if (response != null) {
                    TopicResponse.parseTopicItems(mResult, jsonObject);
                }

                // A body without a "data" object or "items" array still reports success here, but
                // with null items.
                notifyListResponse(mResult, mResult.items, 2);
            } catch (JSONException e) {
                notifyListResponse(null, null, 2);
            }
        };
        TaskExecutor.executor.execute(loadMoreTask);
    }

    /**
     * Performs the same request and handling as loadMoreTopics, including the cache fallback on
     * the first failure.
     */
    public void requestTopics(String from) {
        Runnable requestTopicsTask = () -> {
            final boolean first = loadedCount == 0;
            String url = ApiHost.getUrl("/topic_tag/app/tags") +
                    "?group_id=" + from;
            String log = "loadHomeTopic url:" + url;
            JsonRequest request = new JsonRequest(Request.Method.GET, url, response -> {

                TopicResponse mResult = new TopicResponse();
                StringHelper.builder("response=").append(response.toString()).toString();
                mResult.resultCode = response.optInt("ret", -1);
                mResult.message = response.optString("msg");
                StringHelper.builder("loadMore--onResponse--mResult=").append(mResult.resultCode)
                        .append("|message=").append(mResult.message).toString();
                TopicResponse.parseTopicItems(mResult, response);
                if (null != mResult.items && !mResult.items.isEmpty()) {
                    topicCache.saveResponse(response.toString());
                }

                loadedCount++;
                notifyListResponse(mResult, mResult.items, 0);
            }, error -> {
                if (first) {
                    loadCachedTopics(from);
                } else {
                    notifyListResponse(null, null, 0);
                }
            });
            addRequest(request);
        };

        TaskExecutor.executor.execute(requestTopicsTask);
    }

    /**
     * Same delivery rule as in HomeNetDataFetcher. Only a type-0 report with null response and
     * null items is delayed by 500 ms, so cache-path failures (type 2) arrive at once.
     */
    public final void notifyListResponse(
            TopicResponse response, List<TopicItem> items, int refreshType) {
        String log = ("notifyHomeListResponse--response=" + response +
                "|refreshType=" + refreshType);
        if (refreshType == 0 && items == null
                && response == null) {
            // 延时500毫秒
            runInUiThreadDelayed(() -> {
                if (listener != null) {
                    listener.onResult(null, null, refreshType);
                }
            }, 500);
        } else {
            runInUiThread(() -> {
                if (listener != null) {
                    listener.onResult(response, items, refreshType);
                }
            });
        }
    }

    /**
     * Parsed topic answer. items stays null when the body has no "data.items" array.
     */
    public static class TopicResponse {
        public int resultCode = -1;
        public String message;
        public LinkedList<TopicItem> items;

        /**
         * Fills out in place and returns it. Null array entries are skipped.
         */
        public static TopicResponse parseTopicItems(
                TopicResponse out, JSONObject result) {
            JSONObject dataInfo = result.optJSONObject("data");
            if (null == dataInfo)
                return out;

            JSONArray array = dataInfo.optJSONArray("items");
            if (null == array)
                return out;

            out.items = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    TopicItem resource = new TopicItem();
                    item.optInt("id");
                    resource.title = item.optString("title");
                    resource.cover = item.optString("cover");
                    resource.type = item.optInt("type");
                    resource.subscript = item.optInt("subscript");
                    item.optBoolean("locked");
                    TopicItem.ActionInfo action = new TopicItem.ActionInfo();
                    // Each item's nested "data" object supplies the action's url and landing type.
                    JSONObject dataInfo2 = item.optJSONObject("data");
                    action.url = dataInfo2.optString("url");
                    action.landingType = dataInfo2.optString("landingtype");
                    resource.action = action;
                    out.items.add(resource);
                }
            }
            return out;
        }
    }

    public interface TopicCallback {
        void onResult(@Nullable TopicResponse response, List<TopicItem> topicItems, int refreshType);
    }

}
