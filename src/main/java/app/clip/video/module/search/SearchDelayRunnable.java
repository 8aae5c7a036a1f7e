package app.clip.video.module.search;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

/**
 * The debounced search of SearchNetworkHelper: when it runs, only the latest queued request is
 * fetched; the earlier ones of the burst are dropped.
 */
public class SearchDelayRunnable implements Runnable {
    public final SearchNetworkHelper helper;

    public SearchDelayRunnable(SearchNetworkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        SearchNetworkHelper.SearchRequest latest;
        synchronized (helper.pendingRequests) {
            latest = helper.pendingRequests.peekLast();
            helper.pendingRequests.clear();
        }
        if (latest != null) {
            helper.fetchPage(latest, latest.callback);
        }
    }
}
