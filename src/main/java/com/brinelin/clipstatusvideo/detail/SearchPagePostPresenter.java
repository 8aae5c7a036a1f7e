package com.brinelin.clipstatusvideo.detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import core.app.feature.detail.DetailPageView;

/**
 * The pager over search results: more results of the same text come from /yoyo/vclip/search,
 * from the number already shown, unless the results page said it had reached the end.
 */
public class SearchPagePostPresenter extends DetailPageListPresenter {
    public final String searchText;

    public SearchPagePostPresenter(DetailPageView view, String pageFrom, String searchText) {
        super(view, pageFrom);
        this.searchText = searchText;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        hasMore = !intent.getBooleanExtra(DetailPageActivity.KEY_IS_END, false);
    }

    @Override
    public String nextPagePath() {
        if (TextUtils.isEmpty(searchText)) {
            return null;
        }
        return "/yoyo/vclip/search?text=" + Uri.encode(searchText) + "&limit=20&offset=" + dataList.size();
    }
}
