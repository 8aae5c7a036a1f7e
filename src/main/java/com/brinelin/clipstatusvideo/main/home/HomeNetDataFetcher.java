/*
 * Keeps the home feed's post list and paging state, and queues the background tasks that load it.
 * Each load*Async method hands this fetcher to a task on TaskExecutor.executor and returns at
 * once. The helpers here (buildRequestParams, saveCursor, the HomeResponse parsers,
 * removeDuplicates) read and write the fetcher's public fields, and notifyListResponse passes
 * results to the ResponseCallback on the UI thread. Cursor bounds are stored in preferences named
 * "cursor_position_name" plus cacheKey. Offsets, the id cache and the last response time are
 * stored in homeStorage and read back in the constructor.
 */
package com.brinelin.clipstatusvideo.main.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import shared.basic.core.api.ApiHost;
import app.base.common.util.thread.TaskExecutor;
import app.report.util.ReportUtils;
import app.base.core.support.storage.KeyValueStorage;
import app.common.util.collect.check.CollectionUtils;
import app.flow.cache.FlowOpCache;
import app.status.core.home.data.HomeCacheStorage;
import app.status.core.home.data.LoadCategoryTask;
import app.status.core.home.data.LoadFirstPageTask;
import app.status.core.home.data.LoadKeyTask;
import app.status.core.home.data.LoadNextPageTask;
import app.status.core.home.data.LoadPageTask;
import app.status.core.home.data.LoadRangeTask;
import app.status.core.home.data.LoadTopicTask;
import app.status.core.home.data.RefreshCursorTask;
import analytics.AppUtils;
import app.text.build.helper.StringHelper;

import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNetDataFetcher extends UiBaseNetDataFetcher {

    /**
     * The feed in display order. It is changed on executor threads (for example by
     * replaceResources) and read from the UI, so it and the three lists below are copy-on-write:
     * their iterators walk a snapshot and never throw ConcurrentModificationException.
     */
    public List<PostResource> resources;
    /**
     * Replaced as a whole by setPendingResources and thinned by publish id in removePending and
     * removePendingById, where each removal also lowers totalCount.
     */
    public List<PostResource> pendingResources;
    public List<PostResource> staleResources;
    public List<PostResource> likedResources;

    /**
     * Appended to "cursor_position_name" to name the preferences file that holds this feed's
     * cursor bounds and last refresh time.
     */
    public String cacheKey;

    /**
     * Static, so every fetcher instance shares one value. parseItemsWithTotal sets it and the
     * pending-removal methods decrement it.
     */
    public static int totalCount;
    public static int refreshCount;

    /** The author's post count of the last list answer (LoadTopicTask): what getRefreshCount gives the Posts page. */
    public int postCount;

    /**
     * In-memory copies of the stored cursor bounds. saveCursor and buildRequestParams treat a
     * stored -1 as no bound.
     */
    public long cursorMax;
    public long cursorMin;

    public int loadState = 0;
    public int itemCount;
    public int refreshType;
    public int pendingIndex;
    public int page;
    public HomeCacheState cacheState;
    /**
     * When true, saveCursor overwrites both stored bounds; otherwise it only widens them.
     */
    public boolean resetCursor;// 是否重置cursor

    public ResponseCallback listener;

    public HomeCacheStorage homeStorage;

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    /**
     * Each of the four cache values is read under homeStorage.key first. An empty string, or 0 for
     * the time, falls back to the value stored under homeStorage.fallbackKey.
     */
    public HomeNetDataFetcher(@NonNull String key) {
        super("HomeNetDataFetcher", true);

        cacheState = new HomeCacheState();
        resources = new CopyOnWriteArrayList<>();
        pendingResources = new CopyOnWriteArrayList<>();
        staleResources = new CopyOnWriteArrayList<>();
        likedResources = new CopyOnWriteArrayList<>();
        cacheKey = key;

        homeStorage = new HomeCacheStorage(key, cacheKey);
        // 读取缓存状态，当前key为空时使用备用key
        KeyValueStorage offsetStorage = homeStorage.getStorage();
        String offset = offsetStorage.getString(StringHelper.builder("home_offset_").append(homeStorage.key).toString());
        cacheState.offset = TextUtils.isEmpty(offset)
                ? offsetStorage.getString(StringHelper.builder("home_offset_").append(homeStorage.fallbackKey).toString())
                : offset;
        KeyValueStorage idStorage = homeStorage.getStorage();
        String idCache = idStorage.getString(StringHelper.builder("home_id_cache_").append(homeStorage.key).toString());
        cacheState.idCache = TextUtils.isEmpty(idCache)
                ? idStorage.getString(StringHelper.builder("home_id_cache_").append(homeStorage.fallbackKey).toString())
                : idCache;
        KeyValueStorage timeStorage = homeStorage.getStorage();
        long lastResponseTime = timeStorage.getLong(StringHelper.builder("last_response_time_").append(homeStorage.key).toString(), 0L);
        cacheState.lastResponseTime = lastResponseTime == 0L
                ? timeStorage.getLong(StringHelper.builder("last_response_time_").append(homeStorage.fallbackKey).toString(), 0L)
                : lastResponseTime;
        KeyValueStorage offset2Storage = homeStorage.getStorage();
        String offset2 = offset2Storage.getString(StringHelper.builder("home_offset2_").append(homeStorage.key).toString());
        cacheState.offset2 = TextUtils.isEmpty(offset2)
                ? offset2Storage.getString(StringHelper.builder("home_offset2_").append(homeStorage.fallbackKey).toString())
                : offset2;

    }

    /**
     * Queues a LoadKeyTask holding this fetcher and returns at once. The other load*Async methods
     * below follow the same pattern with their own task types.
     */
    public void loadKeyAsync(String keyword, int page, int id) {
        LoadKeyTask d = new LoadKeyTask(this, page, id);
        TaskExecutor.executor.execute(d);
    }

    public void loadCategoryAsync(String categoryName, int page, boolean refresh) {
        LoadCategoryTask p = new LoadCategoryTask(this, page, categoryName, refresh);
        TaskExecutor.executor.execute(p);
    }

    public void loadTopicAsync(String topicName, int page, boolean refresh) {
        LoadTopicTask t = new LoadTopicTask(this, page, topicName, refresh);
        TaskExecutor.executor.execute(t);
    }

    public void loadRangeAsync(int page, int size) {
        LoadRangeTask range = new LoadRangeTask(this, page, size);
        TaskExecutor.executor.execute(range);
    }

    public void loadFirstPageAsync() {
        LoadFirstPageTask p = new LoadFirstPageTask(this);
        TaskExecutor.executor.execute(p);
    }

    public void loadNextPageAsync() {
        LoadNextPageTask g = new LoadNextPageTask(this);
        TaskExecutor.executor.execute(g);
    }

    public void loadPageAsync(int page) {
        LoadPageTask t = new LoadPageTask(this, page);
        TaskExecutor.executor.execute(t);
    }

    public void refreshCursorAsync() {
        RefreshCursorTask t = new RefreshCursorTask(this);
        TaskExecutor.executor.execute(t);
    }

    public void setRefreshType(int type) {
        refreshType = type;
    }

    public int getRefreshType() {
        return refreshType;
    }

    /**
     * A read-only view backed by the live list, so later edits to resources show through it.
     */
    public List<PostResource> getResources() {
        return Collections.unmodifiableList(resources);
    }

    public int getRefreshCount() {
        return postCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    // 获得资源所在的位置
    public int indexOfResource(String id) {
        // An empty or null id returns -1 at once instead of being compared with resource ids.
        if (TextUtils.isEmpty(id)) return -1;

        // Linear scan that returns the first match, so with duplicate ids the earliest position
        // wins.
        for (int i = 0; i < resources.size(); i++) {
            if (id.equals(resources.get(i).getResourceId()))
                return i;
        }
        return -1;
    }

    public void appendResources(List<PostResource> newResources) {
        if (null != newResources) {
            resources.addAll(newResources);
        }
    }

    /**
     * Does nothing on an empty list or a negative index. A target holding a hot-words or operation
     * item is skipped, at most twice. For example, with [A, hot, B] and index 1, the index moves
     * to 2 (B), so the result is [A, hot, X, B].
     */
    public void insertResource(int index, PostResource resource) {
        if (resources == null || resources.size() == 0)
            return;

        if (index < 0)
            return;

        if (index >= resources.size()) {
            StringHelper.concatNumber("追加：", index);
            resources.add(resource);
        } else {

            // 有推荐话题和运营位只能隔一个位置插入
            if (resources.get(index).getKind().equals("flow_hot_words") || resources.get(index).getKind().equals("flow_operation"))
                index++;
            // The shift can push the index past the end; in that case the item is appended rather
            // than inserted.
            if (index >= resources.size()) {

                StringHelper.concatNumber("追加：", index);
                resources.add(resource);
                return;

            } else {

                //有推荐话题和运营位只能隔一个位置插入
                if (resources.get(index).getKind().equals("flow_hot_words") || resources.get(index).getKind().equals("flow_operation"))
                    index++;
                StringHelper.concatNumber("不追加：", index);
                resources.add(index, resource);

            }
        }
    }

    /**
     * Refresh type 0 marks the first refresh.
     */
    public static boolean isFirstRefresh(HomeNetDataFetcher ret) {
        return ret.refreshType == 0;
    }

    /**
     * Without resetCursor, the stored range only widens. For example, stored max 100 and min 50
     * with incoming 120 and 60 give cursorMax 120, which is also stored, while min stays 50
     * because 60 is not lower. If either stored bound is -1, both fields take the incoming values
     * first.
     */
    public static void saveCursor(HomeNetDataFetcher ret, long max, long min) {
        if (!ret.resetCursor) {
            long maxCursor = AppUtils.getPrefLong(StringHelper.builder("cursor_position_name").append(ret.cacheKey).toString(), "max_cursor");
            long minCursor = AppUtils.getPrefLongValue(StringHelper.builder("cursor_position_name").append(ret.cacheKey).toString(), "min_cursor");
            if (maxCursor == -1 || minCursor == -1) {
                ret.cursorMax = max;
                ret.cursorMin = min;
            }
            if (max > maxCursor) {
                ret.cursorMax = max;
                AppUtils.setPrefLong(StringHelper.builder("cursor_position_name").append(ret.cacheKey).toString(), "max_cursor", max);
            }
            if (min < minCursor || minCursor == -1) {
                ret.cursorMin = min;
                AppUtils.putPrefLong(StringHelper.builder("cursor_position_name").append(ret.cacheKey).toString(), "min_cursor", min);
            }
        } else {
            ret.cursorMax = max;
            ret.cursorMin = min;
            AppUtils.setPrefLong(StringHelper.builder("cursor_position_name").append(ret.cacheKey).toString(), "max_cursor", max);
            AppUtils.putPrefLong("cursor_position_name" + ret.cacheKey, "min_cursor", min);
        }
        // The refresh time is stored in whole seconds, not milliseconds.
        long reTime = System.currentTimeMillis() / 1000L;
        AppUtils.writeSharedLong(StringHelper.builder("cursor_position_name").append(ret.cacheKey).toString(), "last_refresh_time", reTime);
    }

    /**
     * Builds the GET URL for the feed request from the stored cursors, the category and the
     * refresh counter. Page size is fixed at 10.
     */
    public String buildRequestParams(HomeCacheState state, String categoryName,
                                     boolean refresh, boolean staleCountWhenPull, int refreshCountWhenPush) {
        String url = ApiHost.getUrl("/distribute/whatsapp");
        HashMap<String, Object> params = new HashMap<>();

        // A load-more request always sends both stored cursors, even when they are -1. A refresh
        // sends them only when both are set.
        if (!refresh) {
            cursorMax = AppUtils.getPrefLong(StringHelper.builder("cursor_position_name").append(cacheKey).toString(), "max_cursor");
            cursorMin = AppUtils.getPrefLongValue(StringHelper.builder("cursor_position_name").append(cacheKey).toString(), "min_cursor");
            params.put("max_cursor", cursorMax);
            params.put("min_cursor", cursorMin);
        } else {
            cursorMax = AppUtils.getPrefLong(StringHelper.builder("cursor_position_name").append(cacheKey).toString(), "max_cursor");
            cursorMin = AppUtils.getPrefLongValue(StringHelper.builder("cursor_position_name").append(cacheKey).toString(), "min_cursor");
            if (cursorMax != -1 && cursorMin != -1) {
                params.put("max_cursor", cursorMax);
                params.put("min_cursor", cursorMin);
            }
        }

        params.put("size", 10);

        // Category names map to fixed codes, for example "funny" to 2. An empty or unknown name
        // sends -1, and the raw name is still sent as category_name.
        int category = -1;
        if (!TextUtils.isEmpty(categoryName)) {
            switch (categoryName) {
                case "trending":
                    category = 0;
                    break;
                case "best_wishes":
                    category = 1;
                    break;
                case "funny":
                    category = 2;
                    break;
                case "love":
                    category = 3;
                    break;
                case "religion":
                    category = 4;
                    break;
                case "film_world":
                    category = 5;
                    break;
                case "my_world":
                    category = 6;
                    break;
                case "poetry":
                    category = 7;
                    break;
            }
        }

        params.put("category", category);
        params.put("category_name", categoryName);

        if (refresh) {
            params.put("type", "refresh");
        } else {
            params.put("type", "loadmore");
        }
        // Reads the same preferences file name and "last_refresh_time" key that saveCursor writes,
        // with -1 when the key is absent.
        String cacheName = StringHelper.builder("cursor_position_name").append(cacheKey).toString();
        SharedPreferences pref = StatusApplication.appContext.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        params.put("last_refresh_time", pref != null ? pref.getLong("last_refresh_time", -1L) : -1L);
        params.put("refresh_times", refreshCountWhenPush);
        params.put("get_slaves", true);

        return ReportUtils.appendParams(url, params);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    // 移除喜欢过的
    public void removeLiked(String id) {
        // Works on a copy so it can remove while iterating, then swaps the copy into
        // likedResources. Every entry with a matching publish id is removed, not just the first.
        List<PostResource> dst = new CopyOnWriteArrayList<>(likedResources);

        Iterator<PostResource> it = dst.iterator();
        while (it.hasNext()) {
            PostResource resource = it.next();
            if (TextUtils.equals(resource.getPublishId(), id)) {
                dst.remove(resource);
            }
        }
        likedResources.clear();
        likedResources.addAll(dst);
    }

    /**
     * Runs only when FlowOpCache holds an operation index other than -1. It inserts the cached
     * operation item once and then resets the index to -1 even if the item was already present, so
     * each cached placement is used at most once.
     */
    public final void insertOperation(int index) {
        if (FlowOpCache.Holder.instance.operationIndex != -1) {
            if (!resources.contains(FlowOpCache.Holder.instance.operationResource)) {
                resources.add(index, FlowOpCache.Holder.instance.operationResource);
            }
            FlowOpCache.Holder.instance.operationIndex = -1;
        }
    }

    /**
     * Like insertOperation, but the advert is added only if the list is not empty and the index
     * falls inside it. Otherwise it is dropped, and the cached index is still reset.
     */
    public final void insertAdvert(int index) {
        if (FlowOpCache.Holder.instance.advertIndex != -1) {
            if (!resources.contains(FlowOpCache.Holder.instance.advertResource)) {
                if (resources.size() != 0
                        && index < resources.size()) {
                    resources.add(index, FlowOpCache.Holder.instance.advertResource);
                }
            }
            FlowOpCache.Holder.instance.advertIndex = -1;
        }
    }

    /**
     * Runs on the executor. A null or empty all leaves resources unchanged but still calls
     * onComplete.
     */
    public void replaceResources(List<PostResource> operationPostRes, @Nullable List<PostResource> all, CompleteCallback onComplete) {
        Runnable task = () -> {
            int pos = 0;
            if (!CollectionUtils.isEmpty(all)) {
                resources.clear();
                resources.addAll(all);
                // 将新资源添加到旧资源的前面部分
                if (operationPostRes != null && operationPostRes.size() != 0) {
                    // Each new item is put at position 0, so the operation list ends up reversed
                    // at the head. pos counts how many were added, so [X, Y] puts Y then X first
                    // with pos 2.
                    for (int i = 0; i < operationPostRes.size(); i++) {
                        if (!resources.contains(operationPostRes.get(i))) {
                            pos += 1;
                            resources.add(0, operationPostRes.get(i));
                        }
                    }
                }

                // Cached indexes are shifted by pos. For example, pos 2 with operation index 3 and
                // advert index 5 inserts the operation at 5 and then the advert at 7. The smaller
                // cached index goes first; when they are equal, the advert goes first.
                if (FlowOpCache.Holder.instance.operationIndex < FlowOpCache.Holder.instance.advertIndex) {
                    insertOperation(FlowOpCache.Holder.instance.operationIndex + pos);
                    insertAdvert(FlowOpCache.Holder.instance.advertIndex + pos);
                } else {
                    insertAdvert(FlowOpCache.Holder.instance.advertIndex + pos);
                    insertOperation(FlowOpCache.Holder.instance.operationIndex + pos);
                }
            }

            // Called on the executor thread, not the UI thread.
            if (onComplete != null)
                onComplete.onDone();
        };

        TaskExecutor.executor.execute(task);
    }

    /**
     * Writes only under homeStorage.key, never under fallbackKey. Refresh type -1 skips the write
     * entirely.
     */
    public void saveCacheState(HomeResponse response, int refreshType, boolean showRefreshText) {
        if (-1 == refreshType)
            return;

        HomeNetDataFetcher.HomeCacheState state = cacheState;
        long timestamp = response.timestamp;
        homeStorage.getStorage().putString(StringHelper.builder("home_offset_").append(homeStorage.key).toString(), state.offset);
        homeStorage.getStorage().putString(StringHelper.builder("home_offset2_").append(homeStorage.key).toString(), cacheState.offset2);
        homeStorage.getStorage().putString(StringHelper.builder("home_id_cache_").append(homeStorage.key).toString(), cacheState.idCache);
        homeStorage.getStorage().putLong(StringHelper.builder("last_response_time_").append(homeStorage.key).toString(), cacheState.lastResponseTime);
        // The raw JSON is saved only for refresh type 1 and only when a raw body exists.
        if (1 == refreshType && response.rawJson != null) {
            homeStorage.saveResponse(response.rawJson.toString());
        }
    }

    /**
     * The argument must be non-null. The old pending entries are cleared before the new ones are
     * copied in.
     */
    public void setPendingResources(List<PostResource> resources) {
        pendingResources.clear();
        pendingResources.addAll(resources);
    }

    /**
     * A first-refresh call with a null response and null items (refresh type 0) reaches the
     * listener 500 ms later on the UI thread. Every other call is posted at once. The listener is
     * read when the posted code runs, so clearing it before then suppresses the callback.
     */
    public final void notifyListResponse(
            HomeResponse response, List<PostResource> items, int refreshType) {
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
     * Home cache values that the constructor loads and saveCacheState persists.
     */
    public static class HomeCacheState {
        public String offset;
        public String offset2;
        public String idCache;
        public long lastResponseTime;
    }

    public interface ResponseCallback {
        void onResult(@Nullable HomeResponse response, List<PostResource> items, int refreshType);
    }

    public static class HomeResponse {
        public int resultCode = -1;
        public int nextCursor;
        public String message;
        public JSONObject rawJson;
        public boolean hasMore;
        public long timestamp = 0;
        public List<PostResource> items;

        /**
         * Success depends only on message being exactly "success". resultCode is not consulted.
         */
        public boolean isSuccess() {
            // if the length of the string is zero, return false
            if (TextUtils.isEmpty(message))
                return false;

            return "success".equals(message);
        }

        public int getResultCode() {
            return resultCode;
        }

        /**
         * On success, hasMore is forced to false; otherwise it comes from "has_new". If there is
         * no "data" array, items stays null. Null entries and items that PostResource.parse
         * rejects are skipped.
         */
        public static HomeResponse parseItems(
                HomeResponse out, JSONObject result, boolean success) {
            out.rawJson = result;
            if (success) {
                out.hasMore = false;
            } else {
                out.hasMore = result.optBoolean("has_new");
            }
            JSONArray array = result.optJSONArray("data");
            if (null == array)
                return out;

            out.items = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    PostResource resource = PostResource.parse(item);
                    if (null != resource) {
                        out.items.add(resource);
                    }
                }
            }
            return out;
        }

        /**
         * Reads the paging object under "data". If it is missing, the method returns with items
         * null and, when success is false, hasMore untouched.
         */
        public static HomeResponse parseItemsWithTotal(
                HomeResponse out, JSONObject result, boolean success) {
            out.rawJson = result;
            if (success) {
                out.hasMore = false;
            }
            JSONObject dataInfo = result.optJSONObject("data");
            if (null == dataInfo)
                return out;
            // Writes the static totalCount, so parsing any response resets the count for every
            // fetcher.
            totalCount = dataInfo.optInt("total");
            // A missing "is_end" defaults to true, giving hasMore false. This value overrides the
            // success flag set above.
            out.hasMore = !dataInfo.optBoolean("is_end", true);
            out.nextCursor = dataInfo.optInt("next_cursor");

            JSONArray array = dataInfo.optJSONArray("items");
            if (null == array)
                return out;

            out.items = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (null != item) {
                    PostResource resource = PostResource.parse(item);
                    if (null != resource) {
                        out.items.add(resource);
                    }
                }
            }
            return out;
        }
    }

    /**
     * Adds a cursor only for a load-more with a real page. For example, page 3 without refresh
     * appends "&cursor=3", while page -1 or a refresh sends no cursor.
     */
    public final String buildCounterUrl(int page, boolean refresh) {
        String url = ApiHost.getUrl("/counter/list")
                + "?behavior_type=like";
        if (page != -1 && !refresh) {
            url += "&cursor=" + page;
        } else {
            url = StringHelper.concat(url, "");
        }
        return url;
    }

    /**
     * Sets the page and returns it, so a caller can assign and use it in one expression.
     */
    public static int assignPage(HomeNetDataFetcher ret, int page) {
        ret.page = page;
        return ret.page;
    }

    /**
     * Drops items from a successful response whose id matches a pending entry that is not an
     * advert, operation or hot-words item. Does nothing on a null or failed response, empty items
     * or empty pendings.
     */
    public final void removeDuplicates(HomeResponse response, List<PostResource> pendings) {
        if (response == null || !response.isSuccess()
                || CollectionUtils.isEmpty(response.items) || pendings.isEmpty())
            return;

        Iterator<PostResource> iter, iter2;
        PostResource resource, resource2;
        List<PostResource> dst = new ArrayList<>();

        iter = response.items.iterator();
        while (iter.hasNext()) {
            resource = iter.next();

            iter2 = pendings.iterator();
            while (iter2.hasNext()) {
                resource2 = iter2.next();
                if (TextUtils.equals(resource2.getId(), resource.getId())
                        && !"advert".equals(resource2.getResourceType())
                        && !"flow_operation".equals(resource2.getKind())
                        && !"flow_hot_words".equals(resource2.getKind())) {
                    dst.add(resource);
                    break;
                }
            }
        }
        if (dst.isEmpty())
            return;

        // Matches are collected first and removed afterwards, so response.items is never changed
        // while it is being iterated.
        response.items.removeAll(dst);
    }

    /**
     * Removes every pending entry with the given publish id and lowers totalCount once per
     * removal. Returns whether any entry matched.
     */
    public boolean removePendingById(String id) {
        boolean find = false;
        List<PostResource> dst = new CopyOnWriteArrayList<>(pendingResources);
        Iterator<PostResource> it = dst.iterator();
        while (it.hasNext()) {
            PostResource resource = it.next();
            if (TextUtils.equals(resource.getPublishId(), id)) {
                dst.remove(resource);
                totalCount--;
                find = true;
            }
        }

        pendingResources.clear();
        pendingResources.addAll(dst);
        return find;
    }

    /**
     * Unlike removePendingById, only the first match is removed and totalCount drops by one at
     * most.
     */
    public void removePending(String id) {
        Iterator<PostResource> iter = pendingResources.iterator();
        while (iter.hasNext()) {
            PostResource item = iter.next();
            if (TextUtils.equals(item.getPublishId(), id)) {
                pendingResources.remove(item);
                totalCount--;
                break;
            }
        }
    }

    /**
     * Stamps every advert item that carries an advert resource with the request start time. Other
     * items are left unchanged.
     */
    public final void applyRequestStartTime(HomeResponse response, long startTime) {
        if (response.items != null && response.items.size() > 0) {
            for (PostResource resource : response.items) {
                if ("advert".equals(resource.getResourceType())) {
                    OldAdvertResource advertResource = resource.getAdvertResource();
                    if (advertResource != null) {
                        advertResource.setCreateTime(startTime);
                        String log = "requestStartTimeStamp is " + startTime;
                    }
                }
            }
        }
    }

    public interface CompleteCallback {
        void onDone();
    }

}
