package core.app.feature.detail.item;

import app.clip.core.data.model.FeedItem;

/**
 * One page of the detail pager (DetailPageActivity). The pager's data list, the adapter and the
 * detail fetcher deal in these; a post is a PostItem. The video tab lists them as FeedItems.
 */
public class DetailPageItem implements FeedItem {
    public static final int TYPE_POST = 1;

    public final int viewType;

    public DetailPageItem(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
