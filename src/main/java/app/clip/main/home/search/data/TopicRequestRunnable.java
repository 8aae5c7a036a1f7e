package app.clip.main.home.search.data;

import com.brinelin.clipstatusvideo.main.search.protocol.TopicNetDataFetcher;

/** Next page of a topic's feed (refreshType 0), starting after the posts already held. */
public class TopicRequestRunnable extends TopicRequestTask {

    public TopicRequestRunnable(TopicNetDataFetcher fetcher, String id, String city, String cid) {
        super(fetcher, id, city, cid);
    }

    @Override
    protected int refreshType() {
        return 0;
    }

    @Override
    protected int offset() {
        return fetcher.posts.size();
    }
}
