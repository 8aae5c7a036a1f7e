package app.clip.main.home.search;

import com.brinelin.clipstatusvideo.main.search.protocol.SearchTopicNetDataFetcher;

/** Links the topic fetcher to the panel whose list and refresh indicator it updates. */
public class TopicRefreshCallback implements SearchTopicNetDataFetcher.TopicCallback {
    public final SearchState panel;

    public TopicRefreshCallback(SearchState panel) {
        this.panel = panel;
    }
}
