package core.app.feature.detail.item;

/**
 * One page of the detail pager (DetailPageActivity). The pager's data list, the adapter and the
 * detail fetcher deal in these; a post is a PostItem.
 */
public class PostItem2 {
    public static final int TYPE_POST = 1;

    public final int viewType;

    public PostItem2(int viewType) {
        this.viewType = viewType;
    }
}
