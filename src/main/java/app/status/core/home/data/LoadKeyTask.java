package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * Pull-to-refresh of a home tab: asks for the posts newer than the ones shown and puts them on
 * top. page and id are the tab's range.
 */
public class LoadKeyTask extends FeedPageRequest {
    public final int page;
    public final int id;

    public LoadKeyTask(HomeNetDataFetcher fetcher, int page, int id) {
        super(fetcher);
        this.page = page;
        this.id = id;
    }

    @Override
    public void run() {
        fetcher.setPage(page);
        load(fetcher.cacheKey, true);
    }
}
