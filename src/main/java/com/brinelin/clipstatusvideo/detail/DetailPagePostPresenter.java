package com.brinelin.clipstatusvideo.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.detail.data.DetailListFetcher;

import core.app.feature.detail.DetailPageView;
import core.app.feature.detail.item.PostItem;

/**
 * The pager over one user's posts (the publisher page, or the user's own posts): more pages come
 * from /channel/publish/list of that user, from the cursor the list had reached.
 */
public class DetailPagePostPresenter extends DetailPageListPresenter {
    public String userId;
    public int nextCursor = -1;

    public DetailPagePostPresenter(DetailPageView view, String pageFrom, String userId) {
        super(view, pageFrom);
        this.userId = userId;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        nextCursor = intent.getIntExtra(DetailPageActivity.KEY_PAGE_NEXT_CURSOR, -1);
    }

    @Override
    public String nextPagePath() {
        String uid = userId;
        if (TextUtils.isEmpty(uid) && !dataList.isEmpty() && dataList.get(0) instanceof PostItem) {
            uid = ((PostItem) dataList.get(0)).resource.getAuthorId();
        }
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        int cursor = nextCursor >= 0 ? nextCursor : dataList.size();
        return "/channel/publish/list?uid=" + uid + "&cursor=" + cursor;
    }

    @Override
    public void onPage(DetailListFetcher.PostPage page) {
        if (page.nextCursor >= 0) {
            nextCursor = page.nextCursor;
        }
    }
}
