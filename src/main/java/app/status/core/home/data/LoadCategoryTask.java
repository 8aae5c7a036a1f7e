package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * A page of one category's posts by its name (trending, love, funny, ...): a refresh puts the
 * newest on top, otherwise the older ones are appended.
 */
public class LoadCategoryTask extends FeedPageRequest {
    public final int page;
    public final String categoryName;
    public final boolean refresh;

    public LoadCategoryTask(HomeNetDataFetcher fetcher, int page, String categoryName, boolean refresh) {
        super(fetcher);
        this.page = page;
        this.categoryName = categoryName;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        fetcher.setPage(page);
        load(categoryName, refresh);
    }
}
