package com.brinelin.clipstatusvideo.detail;

import android.content.Intent;

import com.brinelin.clipstatusvideo.detail.data.DetailListFetcher;

import core.app.feature.detail.DetailPageView;

/**
 * The pager over the user's liked posts (personal center): more pages come from /counter/list,
 * from the cursor the likes list had reached.
 */
public class DetailPageLikePresenter extends DetailPageListPresenter {
    public int nextCursor = -1;

    public DetailPageLikePresenter(DetailPageView view, String pageFrom) {
        super(view, pageFrom);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        nextCursor = intent.getIntExtra(DetailPageActivity.KEY_PAGE_NEXT_CURSOR, -1);
    }

    @Override
    public String nextPagePath() {
        int cursor = nextCursor >= 0 ? nextCursor : dataList.size();
        return "/counter/list?behavior_type=like&cursor=" + cursor;
    }

    @Override
    public void onPage(DetailListFetcher.PostPage page) {
        if (page.nextCursor >= 0) {
            nextCursor = page.nextCursor;
        }
    }
}
