/*
 * Loads a single post by the publish id taken from the launch intent and makes it the whole
 * content of the shared dataList. handleIntent must run before loadData, since loadData reads
 * publishId and needs it non-empty. The fetcher is built on the first load and tied to the view's
 * lifecycle. Paging is off from construction, since only this one post is shown.
 */
package com.brinelin.clipstatusvideo.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.detail.data.DetailNetDataFetcher;

import java.util.List;

import core.app.feature.detail.DetailPageView;
import core.app.feature.detail.PagePresenter;
import core.app.feature.detail.item.PostItem;
import core.app.feature.detail.item.DetailPageItem;
import shared.basic.core.net.util.NetworkHelper;

/**
 * One post by its publish id (a push, a message, a content-detail link): fetched from
 * /channel/publish/detail_info. A deleted post is told to the page as a null list.
 */
public class DetailPageSinglePresenter extends PagePresenter {
    public String publishId;
    public DetailNetDataFetcher fetcher;

    public DetailPageSinglePresenter(DetailPageView view, String pageFrom) {
        super(view, pageFrom);
        // Marks that no further pages exist for this single-post page.
        hasMore = false;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Always opens at the first item, whatever position the intent carried, since the list
        // holds only the fetched post.
        startPosition = 0;
        publishId = intent.getStringExtra(DetailPageActivity.KEY_PUBLISH_ID);
    }

    @Override
    public void loadData() {
        // A missing id shows the blank error view without any network call.
        if (TextUtils.isEmpty(publishId)) {
            view.showErrorBlankView();
            return;
        }
        // Built once and reused on reloads; registering it as a lifecycle observer ties it to the
        // view's lifecycle.
        if (fetcher == null) {
            fetcher = new DetailNetDataFetcher();
            view.addLifecycleObserver(fetcher);
        }
        // Set before the request and cleared on both success and failure.
        loading = true;
        fetcher.fetchDetail(publishId, new NetworkHelper.ResponseListener<List<DetailPageItem>>() {
            @Override
            public void onSuccess(List<DetailPageItem> data) {
                loading = false;
                // A null or empty result is shown the same way as a failed request.
                if (data == null || data.isEmpty()) {
                    view.showErrorBlankView();
                    return;
                }
                DetailPageItem first = data.get(0);
                // Only the first item is checked; a deleted post is reported as a null list, and
                // dataList keeps its old contents.
                if (first instanceof PostItem && ((PostItem) first).resource.isDelete()) {
                    view.adapterUpdateData(null);
                    return;
                }
                view.dismissErrorBlankView();
                // Clearing before addAll makes a reload replace the list instead of appending to
                // it.
                dataList.clear();
                dataList.addAll(data);
                view.adapterUpdateData(dataList);
                // Resets the current page to the first item once the adapter has the new data,
                // before the result and guide steps run.
                currentPosition = 0;
                updateResult();
                showGuide();
            }

            @Override
            public void onFail(String message) {
                loading = false;
                view.showErrorBlankView();
            }
        });
    }
}
