/*
 * Fetches the detail list for one published post off the calling thread. fetchDetail wraps the
 * listener in a NetworkHelper.ResponseWrapper, hands itself, the id and the wrapper to a
 * DetailFetchTask, and runs that task on the shared TaskExecutor. The two static helpers expose
 * the URL builder and the request queue to code that holds a fetcher instance.
 */
package com.brinelin.clipstatusvideo.detail.data;

import shared.basic.core.api.ApiHost;
import com.android.volley.Request;
import shared.basic.core.net.util.NetworkHelper;
import app.base.common.util.thread.TaskExecutor;
import shared.clip.app.detail.data.DetailFetchTask;
import core.app.feature.detail.item.DetailPageItem;

import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.List;

public class DetailNetDataFetcher extends UiBaseNetDataFetcher {

    public static final String TAG = "DetailNetDataFetcher";

    public DetailNetDataFetcher() {
        super(TAG, true);
    }

    // Static accessors used by the background fetch task
    public static String getDetailUrl(DetailNetDataFetcher fetcher, String pubId) {
        return fetcher.buildDetailUrl(pubId);
    }

    public static void addDetailRequest(DetailNetDataFetcher fetcher, Request<?> request) {
        fetcher.addRequest(request);
    }

    public void fetchDetail(final String pubId, final NetworkHelper.ResponseListener<List<DetailPageItem>> listener) {
        NetworkHelper.ResponseWrapper responseWrapper = new NetworkHelper.ResponseWrapper<>(listener);
        DetailFetchTask task = new DetailFetchTask(this, pubId, responseWrapper);
        TaskExecutor.executor.execute(task);
    }

    /**
     * The id is appended exactly as given, with no encoding. For example, a pubId of 123 gives a
     * URL ending in pub_id=123.
     */
    public final String buildDetailUrl(String pubId) {
        return ApiHost.buildUrl("/channel/publish/detail_info?pub_id=") + pubId;
    }

}
