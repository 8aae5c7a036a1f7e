package com.brinelin.clipstatusvideo.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.detail.data.DetailListFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

import core.app.feature.detail.DetailPageView;
import core.app.feature.detail.PagePresenter;
import app.flow.cache.FlowOpCache;
import core.app.feature.detail.item.PostItem;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The pager over the list a feed passed (through FlowOpCache), starting at the tapped post. Near
 * its end it asks the feed for the posts after the last one (the home feed pages by pub_id: older
 * posts come below min_cursor). Subclasses page other sources the same way.
 */
public class DetailPageListPresenter extends PagePresenter {
    public List<PostResource> resources = new ArrayList<>();
    public DetailListFetcher fetcher;

    public DetailPageListPresenter(DetailPageView view, String pageFrom) {
        super(view, pageFrom);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        List<PostResource> cached = FlowOpCache.Holder.INSTANCE.resources;
        resources = cached != null ? new ArrayList<>(cached) : new ArrayList<>();
    }

    @Override
    public void loadData() {
        if (resources.isEmpty()) {
            view.showErrorBlankView();
            return;
        }
        view.dismissErrorBlankView();
        showResources(resources, startPosition);
    }

    @Override
    public void loadMore() {
        if (!canLoadMore()) {
            return;
        }
        String path = nextPagePath();
        if (path == null) {
            hasMore = false;
            view.adapterUpdateData(dataList);
            return;
        }
        if (fetcher == null) {
            fetcher = new DetailListFetcher(getClass().getSimpleName());
            view.addLifecycleObserver(fetcher);
        }
        loading = true;
        fetcher.fetchPage(path, new NetworkHelper.ResponseListener<DetailListFetcher.PostPage>() {
            @Override
            public void onSuccess(DetailListFetcher.PostPage page) {
                loading = false;
                onPage(page);
                int added = appendResources(page.items);
                hasMore = page.hasMore && added > 0;
            }

            @Override
            public void onFail(String message) {
                // The list stays as it was; a later swipe to the end asks again.
                loading = false;
                view.adapterUpdateData(dataList);
            }
        });
    }

    /** The path of the next page, or null when this source has no more. */
    public String nextPagePath() {
        String lastId = lastPublishId();
        if (TextUtils.isEmpty(lastId) || !TextUtils.isDigitsOnly(lastId)) {
            return null;
        }
        return "/distribute/whatsapp?type=loadmore&size=10&min_cursor=" + lastId;
    }

    /** Called with each page before its posts join the list (for sources paged by cursor). */
    public void onPage(DetailListFetcher.PostPage page) {
    }

    public String lastPublishId() {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (dataList.get(i) instanceof PostItem) {
                String id = ((PostItem) dataList.get(i)).resource.getPublishId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        }
        return null;
    }
}
