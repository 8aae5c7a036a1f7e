/*
 * Debounces keyword searches behind an LRU cache and sends fetch work to a background executor,
 * returning results through SearchCallback. searchKeyword answers empty keywords and cache hits at
 * once. Otherwise it queues a SearchRequest in pendingRequests and reposts searchRunnable on
 * mHandler 400 ms later, so a burst of calls leaves a single posted run. fetchPage and
 * fetchSuggestions hand tasks to TaskExecutor.executor, while notifySuccess and notifyError post
 * callback tasks through runInUiThread. cancelPendingSearch and clearSearchState both drop the
 * posted runnable; only clearSearchState also empties the queue and the cache.
 */
package com.brinelin.clipstatusvideo.main.search;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import app.base.common.util.thread.TaskExecutor;
import app.clip.video.module.search.FetchPageTask;
import app.clip.video.module.search.FetchSuggestionsTask;
import app.clip.video.module.search.NotifyErrorTask;
import app.clip.video.module.search.NotifySuccessTask;
import app.clip.video.module.search.SearchDelayRunnable;
import app.clip.video.module.search.model.SuggestionItem;

import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索网络请求的统一入口
 */
public class SearchNetworkHelper extends UiBaseNetDataFetcher {

    public interface SearchCallback<T> {
        void onSuccess(T response);
        void onError(String message);
    }

    public static class SearchRequest {
        public String keyword;
        public int pageIndex;
        public SearchCallback<List<String>> callback;

        public SearchRequest(String keyword, int pageIndex, SearchCallback<List<String>> callback) {
            this.keyword = keyword;
            this.pageIndex = pageIndex;
            this.callback = callback;
        }

        @NonNull
        public String getCacheKey() {
            // Keyword "cat" on page 2 gives "cache_cat_2", so each page of a keyword is cached
            // separately.
            return new StringBuilder("cache_")
                    .append(keyword).append("_").append(pageIndex)
                    .toString();
        }
    }

    /**
     * LruCache with the default entry size of 1 keeps at most 20 result lists and evicts the least
     * recently used one.
     */
    public LruCache<String, List<String>> resultCache = new LruCache<>(20);
    public final LinkedList<SearchRequest> pendingRequests = new LinkedList<>();
    public Runnable searchRunnable = new SearchDelayRunnable(this);

    public SearchNetworkHelper() {
        super("request_tag_search", false);
    }

    public static void notifySuccessOf(SearchNetworkHelper helper, SearchCallback callback, Object content) {
        helper.notifySuccess(callback, content);
    }

    // 停止上一次搜索
    public void cancelPendingSearch() {
        mHandler.removeCallbacks(searchRunnable);
        cancelAll();
    }

    public void clearSearchState() {
        pendingRequests.clear();
        resultCache.evictAll();
        mHandler.removeCallbacks(searchRunnable);
    }

    public void searchKeyword(String keyword, int page, SearchCallback<List<String>> callback) {
        if (TextUtils.isEmpty(keyword)) {
            // Null or empty keywords never reach the cache or the queue. The callback fires
            // synchronously on the caller's thread, unlike the runInUiThread path used by
            // notifySuccess.
            callback.onSuccess(Collections.<String>emptyList());
            return;
        }

        SearchRequest newRequest = new SearchRequest(keyword, page, callback);
        List<String> cache = resultCache.get(newRequest.getCacheKey());
        if (cache != null) {
            // Cache hits are also delivered synchronously, without the 400 ms delay.
            callback.onSuccess(cache);
            return;
        }

        // 缓存没有命中，排队发起
        synchronized (pendingRequests) {
            pendingRequests.add(newRequest);
        }
        // Removing the runnable before reposting restarts the delay on every call, so requests
        // added within 400 ms of each other share one run of searchRunnable.
        mHandler.removeCallbacks(searchRunnable);
        mHandler.postDelayed(searchRunnable, 400L);
    }

    public final void fetchPage(SearchRequest request, SearchCallback<List<String>> callback) {
        Runnable task = new FetchPageTask(this, request, callback);
        TaskExecutor.executor.execute(task);
    }

    public void fetchSuggestions(SearchCallback<List<SuggestionItem>> callback) {
        Runnable task = new FetchSuggestionsTask(this, callback);
        TaskExecutor.executor.execute(task);
    }

    public final <T> void notifyError(final SearchCallback<T> callback, final String content) {
        runInUiThread(new NotifyErrorTask(this, callback, content));
    }

    public final <T> void notifySuccess(final SearchCallback<T> callback, final T content) {
        runInUiThread(new NotifySuccessTask(this, callback, content));
    }
}
