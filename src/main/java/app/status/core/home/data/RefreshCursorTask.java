package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * Forgets the feed's stored cursors, so its next refresh starts again from the newest posts.
 */
public class RefreshCursorTask extends FeedPageRequest {

    public RefreshCursorTask(HomeNetDataFetcher fetcher) {
        super(fetcher);
    }

    @Override
    public void run() {
        resetCursors(fetcher);
    }
}
