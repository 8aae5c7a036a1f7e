package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * Load-more at the end of a home list: the posts older than the last one shown are appended.
 */
public class LoadNextPageTask extends FeedPageRequest {

    public LoadNextPageTask(HomeNetDataFetcher fetcher) {
        super(fetcher);
    }

    @Override
    public void run() {
        fetcher.setPage(fetcher.getPage() + 1);
        load(fetcher.cacheKey, false);
    }
}
