package com.brinelin.clipstatusvideo.detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;

import core.app.feature.detail.DetailPageView;

/**
 * The pager over a topic's posts: more come from /yoyo/vclip/topic for the topic's hash tag,
 * from the number already shown, unless the topic page said it had reached the end.
 */
public class TopicPagePostPresenter extends DetailPageListPresenter {
    public final SearchTopicInfo.TopicInfo topicInfo;

    public TopicPagePostPresenter(DetailPageView view, String pageFrom, SearchTopicInfo.TopicInfo topicInfo) {
        super(view, pageFrom);
        this.topicInfo = topicInfo;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        hasMore = !intent.getBooleanExtra(DetailPageActivity.KEY_IS_END, false);
    }

    @Override
    public String nextPagePath() {
        String tag = topicInfo != null ? topicInfo.getHashTag() : null;
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return "/yoyo/vclip/topic?tag_hash=" + Uri.encode(tag) + "&limit=20&offset=" + dataList.size();
    }
}
