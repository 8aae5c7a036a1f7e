package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * Refresh of a home tab (shown by the app, or the retry of an empty list): the newest posts of
 * the tab's category go on top of its list. page and size are the tab's range; the server pages
 * by cursor.
 */
public class LoadRangeTask extends FeedPageRequest {
    public final int page;
    public final int size;

    public LoadRangeTask(HomeNetDataFetcher fetcher, int page, int size) {
        super(fetcher);
        this.page = page;
        this.size = size;
    }

    @Override
    public void run() {
        fetcher.setPage(page);
        load(fetcher.cacheKey, true);
    }
}
