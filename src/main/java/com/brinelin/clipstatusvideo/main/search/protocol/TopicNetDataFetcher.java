/*
 * Holds the state for loading a topic's posts: the accumulated posts, page, count and a result
 * callback. requestDetail and requestList pass this fetcher to TopicRequestRunnable or
 * TopicRequestTask on TaskExecutor.executor. notifyResponse posts a TopicNotifyRunnable to the UI
 * thread. removeDuplicates, addPosts and TopicResponse.parseJson apply the same rules as
 * SearchNetDataFetcher to topic replies.
 */
package com.brinelin.clipstatusvideo.main.search.protocol;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import analytics.AppUtils;
import app.clip.main.home.search.data.TopicNotifyRunnable;
import app.clip.main.home.search.data.TopicRequestRunnable;
import app.clip.main.home.search.data.TopicRequestTask;
import app.share.ads.AdReportUtils;
import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicNetDataFetcher extends UiBaseNetDataFetcher{
    public TopicResultCallback callback;
    /**
     * Grows only through addPosts; it is a CopyOnWriteArrayList so it can be read on other threads
     * while it grows.
     */
    public List<PostResource> posts = new CopyOnWriteArrayList<>();
    public int page = 0;
    public int count;
    public TopicNetDataFetcher() {
        super("SearchNetDataFetcher", true);
    }

    public void setCallback(TopicResultCallback callback) {
        this.callback = callback;
    }

    public interface TopicResultCallback {
        void onResult( @Nullable TopicResponse response, List<PostResource> result, int refreshType );
    }

    /**
     * The argument order here is id, city, cid, while requestList takes city, cid, id; callers
     * must match each one.
     */
    public void requestDetail(String id, String city, String cid) {
        Runnable requestRunnable = new TopicRequestRunnable(this, id, city, cid);
        TaskExecutor.executor.execute(requestRunnable);
    }

    public int getCount(){
        return count;
    }

    public void requestList(String city, String cid, String id) {
        Runnable requestRunnable = new TopicRequestTask(this, city, cid, id);
        TaskExecutor.executor.execute(requestRunnable);
    }

    /**
     * Removes reply items whose id matches a non-advert post already held. With held X and Y and a
     * reply of Y and Z, only Z remains. Nothing happens unless the reply succeeded with items.
     */
    public final void removeDuplicates(TopicResponse response, List<PostResource> videoEntityList) {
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


    /**
     * A null list is ignored.
     */
    public void addPosts(List<PostResource> newResources) {
        if (newResources != null) {
            posts.addAll(newResources);
        }
    }

    /**
     * The third value is logged as refreshType and passed unchanged to TopicNotifyRunnable.
     */
    public final void notifyResponse(TopicResponse response, List<PostResource> videos, int title) {
        String log = "notifyHomeListResponse--response=" + response + "|refreshType=" + title;
        runInUiThread(new TopicNotifyRunnable(this, response, videos, title));
    }

    public static class TopicResponse {

        public int code = -1;
        /** Result message. */
        public String status;
        public boolean isLatest;
        /** Result doc url items. */
        public List<PostResource> items;

        /**
         * Only an exact "success" status counts; null or empty gives false.
         */
        public boolean isSuccess() {
            boolean result = false;
            if (!TextUtils.isEmpty(status)) {
                result = status.equals("success");
            }
            return result;
        }

        /**
         * isLatest is the inverse of has_new. A missing data array leaves items unchanged, and
         * only the first advert with an ad resource is reported as a page view.
         */
        public static TopicResponse parseJson(TopicResponse out, JSONObject json) {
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
