/*
 * Builds one page request of a topic's feed from the tag hash, source, category, PAGE_SIZE and the
 * offset a subclass picks, and queues it on the fetcher. On a successful answer the items are
 * merged into the fetcher's shared post list, and then the fetcher is notified.
 */
package app.clip.main.home.search.data;

import android.net.Uri;

import com.brinelin.clipstatusvideo.main.search.protocol.TopicNetDataFetcher;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * First page of a topic's feed (refreshType 1): GET /yoyo/vclip/topic for the topic's tag_hash,
 * from offset 0; the held posts are replaced by the answer.
 */
public class TopicRequestTask implements Runnable {
    public static final int PAGE_SIZE = 20;
    public final TopicNetDataFetcher fetcher;
    public final String source;
    public final String category;
    public final String tagHash;

    public TopicRequestTask(TopicNetDataFetcher fetcher, String source, String category, String tagHash) {
        this.fetcher = fetcher;
        this.source = source;
        this.category = category;
        this.tagHash = tagHash;
    }

    /** 1 for a first page, 0 for a next page. */
    protected int refreshType() {
        return 1;
    }

    protected int offset() {
        return 0;
    }

    @Override
    public void run() {
        // Read once before queuing, so the callback reports the same refresh type the URL was
        // built for.
        final int refreshType = refreshType();
        String url = ApiHost.buildUrl("/yoyo/vclip") + "/topic?tag_hash=" + Uri.encode(tagHash)
                + "&source=" + Uri.encode(source) + "&category=" + Uri.encode(category)
                + "&limit=" + PAGE_SIZE + "&offset=" + offset();
        fetcher.addRequest(new JsonRequest(0, url, json -> {
            TopicNetDataFetcher.TopicResponse response = new TopicNetDataFetcher.TopicResponse();
            response.code = json.optInt("code", -1);
            response.status = json.optString("msg");
            TopicNetDataFetcher.TopicResponse.parseJson(response, json);
            if (response.isSuccess()) {
                // A first page empties the held posts before removeDuplicates runs, so the answer
                // is checked against an empty list and replaces the feed.
                if (refreshType == 1) {
                    fetcher.posts.clear();
                }
                // A missing "total" keeps the previous count.
                fetcher.count = json.optInt("total", fetcher.count);
                fetcher.removeDuplicates(response, fetcher.posts);
                fetcher.addPosts(response.items);
            }
            // Runs on success and on a refused answer alike; a network error notifies with nulls
            // instead.
            fetcher.notifyResponse(response, response.items, refreshType);
        }, error -> fetcher.notifyResponse(null, null, refreshType)));
    }

}
