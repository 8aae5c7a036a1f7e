package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * Loads the given page after the ones shown (the server continues from the stored cursor).
 */
public class LoadPageTask extends FeedPageRequest {
    public final int page;

    public LoadPageTask(HomeNetDataFetcher fetcher, int page) {
        super(fetcher);
        this.page = page;
    }

    @Override
    public void run() {
        fetcher.setPage(page);
        load(fetcher.cacheKey, false);
    }
}
