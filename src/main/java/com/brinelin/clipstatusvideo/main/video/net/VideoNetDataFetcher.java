package com.brinelin.clipstatusvideo.main.video.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import shared.basic.core.api.ApiHost;
import app.collection.CollectionUtil;
import shared.basic.core.net.request.json.JsonRequest;
import common.log.LogUtil;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import analytics.AppUtils;
import app.video.tab.reward.net.ListResult;
import app.video.tab.reward.net.ResponseCache;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads pages of video posts on a background executor, keeps every loaded post in posts, and
 * stores paging cursors and the last refresh time in shared preferences. loadPosts builds the
 * request from the stored cursors. On success it widens or replaces the cursors, drops duplicates
 * on loadmore, replaces or extends posts and caches a refresh's extra data, then calls
 * dispatchResult. When the first request of this instance fails or returns a non-success code, the
 * cached data is parsed instead. dispatchResult delivers to the listener on the UI thread and
 * delays some loadmore failures by 500 ms.
 */
public class VideoNetDataFetcher extends UiBaseNetDataFetcher {
    /**
     * Flag from the last successful response; when true, the stored cursors are replaced outright
     * instead of widened.
     */
    public boolean clearCache;
    /**
     * In-memory copies of the stored cursors, reread from preferences at the start of every load.
     */
    public long maxCursor;
    public long minCursor;
    /**
     * Holds the extra data of the last successful refresh, read back only when the first request
     * of this instance fails.
     */
    public ResponseCache responseCache;
    public ResultListener listener;
    /**
     * Every loaded post in display order: a refresh with new posts replaces the contents and a
     * loadmore appends. This same list object is handed to the listener.
     */
    public List<PostResource> posts = new ArrayList<>();
    /**
     * Count of successful responses. Zero marks the first request, which decides whether the cache
     * fallback runs and what isCache value the listener gets.
     */
    public int successCount = 0;

    public VideoNetDataFetcher() {
        super("VideoNetDataFetcher", true);
        responseCache = new ResponseCache();
    }

    public interface ResultListener {
        /**
         * Called on the UI thread. isCache is true while nothing has succeeded yet, and on failure
         * data and posts may be null.
         */
        void onResult(@Nullable ListResult data, List<PostResource> posts, boolean isCache);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public int getSuccessCount() {
        return successCount;
    }

    /**
     * Inserts at pos, or appends when pos is at or past the end. It does nothing on an empty list
     * or a negative pos. Example: with three posts, pos 1 pushes the old second and third posts
     * down, while pos 5 appends the post as the fourth.
     */
    public void insertResource(int pos, PostResource post) {
        if (posts == null || posts.size() == 0) {
            return;
        }
        if (pos < 0) {
            return;
        }

        if (pos >= posts.size()) {
            LogUtil.logInt("追加：", pos);
            posts.add(post);
        } else {
            if (pos >= posts.size()) {
                LogUtil.logInt("追加：", pos);
                posts.add(post);
            } else {
                LogUtil.logInt("不追加：", pos);
                posts.add(pos, post);
            }
        }
    }
    
    /** 加载数据 */
    public void loadPosts(final boolean refresh) {
        // The whole request build runs on TaskExecutor. The response callbacks finish through
        // dispatchResult, which moves delivery to the UI thread.
        TaskExecutor.executor.execute(() -> {
            // Captured when the load starts, so both callbacks judge first-request status by the
            // count at send time.
            final boolean isFirstRequest = successCount == 0;
            HashMap<String, Object> params = new HashMap<>();
            // Both branches read the same stored cursors, max through getPrefLong and min through
            // getPrefLongValue. Loadmore always sends them, while refresh sends them only when
            // neither is -1, the value the success path treats as unset.
            if (!refresh) {
                // loadmore
                maxCursor = AppUtils.getPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab");
                minCursor = AppUtils.getPrefLongValue("cursor_position_name_video_tab", "min_cursor_video_tab");
                params.put("max_cursor", maxCursor);
                params.put("min_cursor", minCursor);
            } else {
                maxCursor = AppUtils.getPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab");
                minCursor = AppUtils.getPrefLongValue("cursor_position_name_video_tab", "min_cursor_video_tab");
                if (maxCursor != -1 && minCursor != -1) {
                    params.put("max_cursor", maxCursor);
                    params.put("min_cursor", minCursor);
                }
            }
            // Asks for 10 posts per page; type tells the server whether this is a refresh or a
            // loadmore.
            params.put("size", 10);
            if (refresh) {
                params.put("type", "refresh");
            } else {
                params.put("type", "loadmore");
            }
            // Stored in seconds by the success path below and sent back with the next load.
            params.put("last_refresh_time", AppUtils.readSharedLong(
                    "cursor_position_name_video_tab", "last_refresh_time_video_tab"));

            String url = ApiHost.buildUrl("/distribute/whatsapp/videos");
            url = ReportUtils.appendParams(url, params);
            String logText = "refresh |url=" + url;
            addRequest(new JsonRequest(Request.Method.GET, url,
                    response -> {
                        LogUtil.log("response = ", response);
                        // A missing body counts as a failure with no data; on loadmore (type 0),
                        // dispatchResult delays that report by 500 ms.
                        if (response == null) {
                            dispatchResult(null, null, refresh ? 1 : 0);
                            return;
                        }
                        ListResult data = ListResult.parse(response, false);
                        int code = response.optInt("code", -1);
                        String msg = response.optString("msg");
                        data.message = msg;
                        if (data.isSuccess()) {
                            successCount++;
                            clearCache = response.optBoolean("clear_cache");
                            long tmpMaxCursor = response.optLong("max_cursor");
                            long tmpMinCursor = response.optLong("min_cursor");
                            // Cursors only widen: max moves up and min moves down. Example: with
                            // stored 100 and 50, a response of 120 and 40 stores 120 and 40, while
                            // 90 and 60 leaves 100 and 50.
                            if (!clearCache) {
                                long ancientMaxCursor = AppUtils.getPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab");
                                long ancientMinCursor = AppUtils.getPrefLongValue("cursor_position_name_video_tab", "min_cursor_video_tab");
                                // If either stored cursor is -1, both are overwritten with the
                                // response values. The comparisons below still use the old values
                                // read before this step.
                                if (ancientMaxCursor == -1 || ancientMinCursor == -1) {
                                    maxCursor = tmpMaxCursor;
                                    minCursor = tmpMinCursor;
                                    AppUtils.setPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab", tmpMaxCursor);
                                    AppUtils.putPrefLong("cursor_position_name_video_tab", "min_cursor_video_tab", tmpMinCursor);
                                }
                                // 请求最大游标大于之前最大游标，更新
                                if (tmpMaxCursor > ancientMaxCursor) {
                                    maxCursor = tmpMaxCursor;
                                    AppUtils.setPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab", tmpMaxCursor);
                                }
                                if (tmpMinCursor < ancientMinCursor) {
                                    minCursor = tmpMinCursor;
                                    AppUtils.putPrefLong("cursor_position_name_video_tab", "min_cursor_video_tab", tmpMinCursor);
                                }
                            } else {
                                // 清除缓存后则替换本次游标
                                maxCursor = tmpMaxCursor;
                                minCursor = tmpMinCursor;
                                AppUtils.setPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab", tmpMaxCursor);
                                AppUtils.putPrefLong("cursor_position_name_video_tab", "min_cursor_video_tab", tmpMinCursor);
                            }
                            // 刷新时间保存
                            AppUtils.writeSharedLong("cursor_position_name_video_tab", "last_refresh_time_video_tab", System.currentTimeMillis() / 1000);

                            List<PostResource> netPosts = data.posts; //本次拉取到的数据
                            // Removes fetched posts whose id is already in the list, unless the
                            // matching post is an advert or of kind flow_operation or
                            // flow_hot_words. This runs only on loadmore, since a refresh replaces
                            // the old posts.
                            if (!refresh && !CollectionUtil.isEmpty(netPosts) && !CollectionUtil.isEmpty(posts)) {
                                // Each fetched post is checked against every loaded post, and
                                // break stops at the first match that is not an advert or flow
                                // item. Example: with loaded A and B, where B is an advert, a
                                // fetched A, B, C becomes B, C.
                                List<PostResource> duplicateList = new ArrayList<>();
                                for (PostResource p : netPosts) {
                                    for (PostResource post : posts) {
                                        if (TextUtils.equals(post.getId(), p.getId())) {
                                            if (!"advert".equals(post.getResourceType())
                                                    && !"flow_operation".equals(post.getKind())
                                                    && !"flow_hot_words".equals(post.getKind())) {
                                                duplicateList.add(p);
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!duplicateList.isEmpty()) {
                                    netPosts.removeAll(duplicateList);
                                }
                            }

                            // data.posts is the same list trimmed above. A refresh clears posts
                            // only when new posts arrived, so an empty refresh keeps the old list.
                            if (!CollectionUtil.isEmpty(data.posts)) {
                                if (refresh) {
                                    // clear cache for refresh
                                    posts.clear();
                                }
                                posts.addAll(data.posts);
                            }
                            // Only refresh responses are cached, so the fallback can only show
                            // first-page data.
                            if (refresh && data.extra != null) {
                                responseCache.save(data.extra.toString());
                            }

                            // Passes the whole accumulated list, not just this page.
                            dispatchResult(data, posts, refresh ? 1 : 0);
                        } else {
                            // A non-success code on the first request falls back to the cache.
                            // Later ones pass the parsed data, with the server's msg, to the
                            // listener.
                            if (isFirstRequest) {
                                // if not success show cache data
                                TaskExecutor.executor.execute(() -> {
                                    String str = responseCache.read();
                                    if (TextUtils.isEmpty(str)) {
                                        dispatchResult(null, posts, -1);
                                        return;
                                    }
                                    try {
                                        // 第一页请求失败，读取缓存
                                        ListResult d = ListResult.parse(new JSONObject(str), true);
                                        d.message = "success";
                                        if (posts.isEmpty() && !CollectionUtil.isEmpty(d.posts)) {
                                            posts.addAll(d.posts);
                                        }
                                        dispatchResult(d, posts, -1);
                                    } catch (JSONException e) {
                                        dispatchResult(null, null, -1);
                                        return;
                                    }
                                });
                            } else {
                                dispatchResult(data, posts, refresh ? 1 : 0);
                            }
                        }
                    },
                    error -> {
                        // Network errors on the first request take the same cache fallback as a
                        // non-success code. Later errors report null data and null posts, which on
                        // loadmore are delayed by 500 ms.
                        if (isFirstRequest) {
                            // if not success show cache data
                            TaskExecutor.executor.execute(() -> {
                                String str = responseCache.read();
                                if (TextUtils.isEmpty(str)) {
                                    dispatchResult(null, posts, -1);
                                    return;
                                }
                                try {
                                    // 第一页请求失败，读取缓存
                                    ListResult d = ListResult.parse(new JSONObject(str), true);
                                    d.message = "success";
                                    if (posts.isEmpty() && !CollectionUtil.isEmpty(d.posts)) {
                                        posts.addAll(d.posts);
                                    }
                                    dispatchResult(d, posts, -1);
                                } catch (JSONException e) {
                                    dispatchResult(null, null, -1);
                                }
                            });
                        } else {
                            dispatchResult(null, null, refresh ? 1 : 0);
                        }
                    }));
        });
    }

    /**
     * Type 1 is refresh, 0 is loadmore and -1 is cache fallback. Only type 0 with both arguments
     * null is delayed by 500 ms; every other case is posted at once. isCache is computed inside
     * the runnable, so it reflects successCount at delivery time.
     */
    public final void dispatchResult(ListResult d, List<PostResource> posts, int type) {
        if (type == 0 && posts == null && d == null) {
            runInUiThreadDelayed(() -> {
                if (listener != null) {
                    listener.onResult(null, null, successCount == 0);
                }
            }, 500);
        } else {
            runInUiThread(() -> {
                if (listener != null) {
                    listener.onResult(d, posts, successCount == 0);
                }
            });
        }
    }

}
