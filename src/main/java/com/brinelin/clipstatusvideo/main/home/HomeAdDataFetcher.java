/*
 * Fetches feed adverts for one home category and hands them to a listener on the UI thread. The
 * constructor maps the category to an ad position id, which loadAds sends along with the caller's
 * times and feedCount. The request is queued from TaskExecutor's executor, and its response is
 * parsed into an AdResponse of PostResource items. Each item is stamped with a sequence, a
 * position and the request start time. A "success" message replaces the shared ads list, while any
 * other message or a network error reports nulls through notifyListener.
 */
package com.brinelin.clipstatusvideo.main.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import app.base.common.util.thread.TaskExecutor;
import base.kit.text.util.StringUtil;
import app.adsdk.config.AdPosId;

public class HomeAdDataFetcher extends UiBaseNetDataFetcher{
    public String category;
    /**
     * Sent as ad_pos_id. It stays null when the category is empty or matches no case, and is then
     * appended to the query as the text "null".
     */
    public String feedPosId;
    /**
     * Written in the response callback and passed to the listener, so a copy-on-write list lets
     * readers on other threads iterate without a concurrent-modification failure.
     */
    public List<PostResource> ads = new CopyOnWriteArrayList<>();
    public AdListener2 listener;

    public HomeAdDataFetcher(@NonNull String category) {
        super("HomeAdDataFetcher", true);
        this.category = category;
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
                case "trending":
                    feedPosId = (AdPosId.HOME_FEED_TRENDING) .posId;
                    break;
                case "love":
                    feedPosId = (AdPosId.HOME_FEED_LOVE) .posId;
                    break;
                case "best_wishes":
                    feedPosId = (AdPosId.HOME_FEED_WISHES) .posId;
                    break;
                case "funny":
                    feedPosId = (AdPosId.HOME_FEED_FUNNY) .posId;
                    break;
                case "film_world":
                    feedPosId = (AdPosId.HOME_FEED_FILM) .posId;
                    break;
                case "my_world":
                    feedPosId = (AdPosId.HOME_FEED_MY) .posId;
                    break;
                case "religion":
                    feedPosId = (AdPosId.HOME_FEED_RELIGION) .posId ;
                    break;
                case "poetry":
                    feedPosId = (AdPosId.HOME_FEED_POETRY) .posId;
                    break;
                case "gambling":
                    feedPosId = (AdPosId.GAMBLING_FEED).posId;
                    break;
                case "video":
                    feedPosId = AdPosId.VIDEO_TAB_NATIVE.posId;
                    break;
            }
        }
    }
    /**
     * Holds the parsed result of one request. ads starts as an empty list, so it is not null when
     * advert_list is absent.
     */
    public static class AdResponse {
        public String message;
        public List<PostResource> ads = new ArrayList<>();
        /**
         * True only when msg is exactly "success". The numeric ret field is read but takes no part
         * in this check.
         */
        public boolean isSuccess(){
            if(!TextUtils.isEmpty(message)){
                return message.equals("success");
            }
            return false;
        }
    }
    /**
     * Returns at once, because the request is built and queued on TaskExecutor.executor.
     */
    public void loadAds(final int times, final int feedCount) {
        Runnable runnable = () -> {
            // Taken before the request is sent, so every advert from one call gets the same
            // creation time even though stamping happens later.
            final long requestStartTimeStamp = System.currentTimeMillis();
            String url = ApiHost.buildUrl("/api/advert/v1/advert/feed/get");
            url += "?times=" + times+"&ad_pos_id="+feedPosId+"&feed_count="+feedCount;
            String urlMessage = "loadAdvert url=" + url;

            addRequest(new JsonRequest(Request.Method.GET, url, response -> {

                AdResponse adResponse = new AdResponse();
                StringUtil.newBuilder("response=").append(response.toString()).toString();
                int ret = response.optInt("ret", -1);
                String msg = response.optString("msg");
                adResponse .message = msg;
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    JSONArray array = data.optJSONArray("advert_list");
                    if (array != null) {
                        adResponse .ads = new LinkedList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                JSONObject advert = json.optJSONObject("advert");
                                if (advert != null) {
                                    PostResource resource = PostResource.parse(advert);
                                    if (resource != null) {
                                        // Each list entry carries its own times and index beside
                                        // the advert. optInt yields 0 when either key is missing.
                                        int seq = json.optInt("times");
                                        int position = json.optInt("index");

                                        resource.getAdvertResource().setSequence(seq);
                                        resource.getAdvertResource().setPosition(position);
                                        adResponse .ads.add(resource);
                                    }
                                }
                            }
                        }
                    }
                }

                if (adResponse.ads != null && adResponse.ads.size() > 0) {
                    for (PostResource resource : adResponse.ads) {
                        // Only resources of type "advert" get the timestamp. Other types keep
                        // whatever parse set.
                        if ("advert".equals(resource.getResourceType())) {
                            OldAdvertResource data2 = resource.getAdvertResource();
                            if (data2 != null) {
                                data2.setCreateTime(requestStartTimeStamp);
                                String s = "requestStartTimeStamp is " + requestStartTimeStamp;
                            }
                        }
                    }
                }

                if (adResponse .isSuccess()) {
                    // Cleared and refilled, so a success with an empty advert_list leaves ads
                    // empty. The listener receives this shared list, not the AdResponse's own
                    // list.
                    ads.clear();
                    ads.addAll(adResponse .ads);
                    notifyListener(adResponse,ads);
                } else {
                    // Reports nulls even if adverts were parsed, and ads keeps its previous
                    // contents.
                    notifyListener(null,null);
                }
            }, error -> notifyListener(null, null)));
        };
        TaskExecutor.executor.execute(runnable);
    }


    public final void notifyListener(AdResponse adResponse, List<PostResource> newData) {
        TaskExecutor.runOnUiThread(() -> {
            // The listener is read when the posted task runs, so setListener calls made in between
            // decide who is told.
            AdListener2 listener = this.listener;
            if (listener != null) {
                listener.onResult(adResponse,newData);
            }
        });
    }

    public interface AdListener2 {
        void onResult(@Nullable AdResponse result, List<PostResource> newData);
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
