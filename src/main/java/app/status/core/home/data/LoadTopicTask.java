package app.status.core.home.data;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

/**
 * A page of the posts listed under a name (sent as category_name): a refresh puts the newest on
 * top, otherwise the older ones are appended.
 */
public class LoadTopicTask extends FeedPageRequest {
    public final int page;
    public final String topicName;
    public final boolean refresh;

    public LoadTopicTask(HomeNetDataFetcher fetcher, int page, String topicName, boolean refresh) {
        super(fetcher);
        this.page = page;
        this.topicName = topicName;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        fetcher.setPage(page);
        load(topicName, refresh);
    }
}
