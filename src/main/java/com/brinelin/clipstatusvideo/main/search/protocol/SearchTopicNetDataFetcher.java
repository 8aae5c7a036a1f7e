/*
 * Loads the search panel's topic list, with a file cache as fallback. loadTopics queues a request
 * to the topics endpoint on TaskExecutor.executor. A "success" reply with topics saves the raw
 * JSON to the TopicCache and replaces topics. On a network error the cached JSON is read on the
 * executor and parsed the same way. Results go through notifyResponse, which on the UI thread
 * stops the panel's refresh and rebuilds its topic items; the callback must be a
 * TopicRefreshCallback, since it is cast to one.
 */
package com.brinelin.clipstatusvideo.main.search.protocol;

import storage.FileUtils;

import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AppUtils;
import app.clip.main.home.search.SearchState;
import app.clip.main.home.search.TopicRefreshCallback;
import app.clip.main.home.search.data.TopicCache;
import app.clip.main.home.search.item.AdapterItem;
import app.search.hot.SearchWordKey;
import app.clip.core.main.search.hot.view.topic.SearchTopicAdapter;
import app.base.common.util.thread.TaskExecutor;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicNetDataFetcher extends UiBaseNetDataFetcher{

    public TopicCallback callback;
    /**
     * Replaced on each successful load or cache read. It is filled on worker threads and read on
     * the UI thread.
     */
    public List<SearchTopicInfo> topics = new CopyOnWriteArrayList<>();
    public TopicCache cache = new TopicCache();
    public SearchTopicNetDataFetcher() {
        super("SearchNetDataFetcher", true);
    }

    public void setCallback(TopicCallback callback) {
        this.callback = callback;
    }


    /**
     * Refresh is stopped and re-enabled before the topics are checked, so a failure (null topics)
     * still ends the spinner.
     */
    public final void notifyResponse(TopicSearchResponse response, List<SearchTopicInfo> topics ) {
        String log = "notifyHomeListResponse--response=" + response;
        runInUiThread(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    TopicRefreshCallback searchTopicRefreshCallback = (TopicRefreshCallback) callback;
                    SwipeRefreshLayout layout = SearchState.getRefreshLayout(searchTopicRefreshCallback.panel);
                    if (layout != null) {
                        SwipeRefreshLayout refreshLayout = SearchState.getRefreshLayout(searchTopicRefreshCallback.panel);
                        searchTopicRefreshCallback.panel.onRefreshFinished();
                        refreshLayout.setEnabled(true);
                        SearchState.getRefreshLayout(searchTopicRefreshCallback.panel).setRefreshing(false);
                    }

                    // Empty or null topics leave the list already shown in place.
                    if (topics == null  || topics.size() == 0 ) {
                        return;
                    }

                    if (topics.size() > 0) {
                        SearchTopicAdapter adapter = searchTopicRefreshCallback.panel.topicAdapter;
                        // The adapter is cleared and notified before the panel's item list is
                        // reset, so stale rows are not shown while the list is rebuilt.
                        adapter.dataList.clear();
                        adapter.notifyDataSetChanged();
                        SearchState.resetTopicList(searchTopicRefreshCallback.panel);
                    }

                    // Three topics give six items: a header then a topic item for each, with only
                    // the first header pinned. setData is handed the same growing list after each
                    // pair.
                    for(int i=0;i<topics.size();i++){
                        SearchTopicInfo topicInfo = topics.get(i);
                        SearchWordKey topKey = new SearchWordKey(topicInfo.getName());

                        if (i == 0) {     //滑动topic 第一个 topic
                            topKey.pinned = true;
                        }
                        //插入 头部头信息
                        SearchState.getTopicItems(searchTopicRefreshCallback.panel).add(new AdapterItem(-1, topKey));
                        SearchState.getTopicItems(searchTopicRefreshCallback.panel).add(new AdapterItem(2, topicInfo));
                        searchTopicRefreshCallback.panel.topicAdapter.setData(SearchState.getTopicItems(searchTopicRefreshCallback.panel));
                    }
                }
            }
        });
    }

    public void loadTopics() {

        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                String url = ApiHost.buildUrl("/yoyo/vclip/topics");
                addRequest(new JsonRequest(0, url, jsonObject -> {
                        TopicSearchResponse response = new TopicSearchResponse();
                        // code and msg are read here because parseJson only fills topicList.
                        response.code = jsonObject.optInt("code", -1);
                        response.message = jsonObject.optString("msg");

                        String log = "response=" + jsonObject.toString();
                        String resultLog = "refresh--onResponse--mResult=" + response.code + "|message=" + response.message;
                        response = TopicSearchResponse.parseJson(response, jsonObject);
                        String statusCode = response.message;
                        boolean success = false;
                        // Success depends only on msg being exactly "success"; code is not
                        // checked.
                        if (!TextUtils.isEmpty(statusCode)) {
                            success = statusCode.equals("success");
                        }

                        if (success) {// 更新数据

                            // A success with no topics leaves both the cache and the previous
                            // topics untouched, and those previous topics are what is then
                            // redrawn.
                            if (!AppUtils.isEmpty(response.topicList)) {
                                cache.saveResponse(jsonObject.toString());

                                topics.clear();
                                topics.addAll(0, response.topicList);
                            }

                            notifyResponse(response, topics);
                        } else {
                            //刷新数据失败
                            notifyResponse(null, null);
                        }
                }, error -> {
                    // The file read runs as a separate executor task instead of inside the error
                    // callback.
                    Runnable loadCache = new Runnable() {
                        @Override
                        public void run() {
                            String jsonString = FileUtils.readTextFile(cache.requestSeq);
                            String log = "response=" + jsonString;
                            // A missing or empty cache reports failure only when a callback is
                            // set.
                            if (TextUtils.isEmpty(jsonString)) {
                                if (callback != null) {
                                    notifyResponse(null, null);
                                }
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                TopicSearchResponse response = new TopicSearchResponse();
                                response.code = jsonObject.optInt("code", -1);
                                response.message = jsonObject.optString("msg");
                                String responseLog = "response=" + jsonString.toString();
                                String resultLog = "refresh--onResponse--mResult=" + response.code + "|message=" + response.message;
                                response = TopicSearchResponse.parseJson(response, jsonObject);

                                // No "success" check here, because only successful replies are
                                // written to the cache.
                                topics.clear();
                                topics.addAll(0, response.topicList);
                                notifyResponse(response, topics);
                            } catch (JSONException e) {
                                notifyResponse(null, null);
                            }
                        }
                    };
                    TaskExecutor.executor.execute(loadCache);
                }));
            }
        };
        TaskExecutor.executor.execute(requestRunnable);
    }

    /**
     * Declares no methods; notifyResponse casts whatever is set to TopicRefreshCallback.
     */
    public interface TopicCallback {
    }


    public static class TopicSearchResponse {
        public int code = -1;
        public String message;
        /** Result doc url items. */
        public List<SearchTopicInfo> topicList;

        /**
         * A missing data array leaves topicList as it was. Entries that are not objects, or that
         * SearchTopicInfo.parse rejects, are skipped.
         */
        public static TopicSearchResponse parseJson(TopicSearchResponse out, JSONObject json) {
            JSONArray array = json.optJSONArray("data");
            if (array == null) {
                return out;
            }
            out.topicList = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    SearchTopicInfo o = SearchTopicInfo.parse(item);
                    if (o != null) {
                        out.topicList.add(o);
                    }
                }
            }

            return out;
        }
    }
}
