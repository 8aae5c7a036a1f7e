/*
 * Carries one topic page, with its posts and refreshType, from the fetcher's request to its
 * callback as a Runnable to be posted.
 */
package app.clip.main.home.search.data;

import java.util.List;

import com.brinelin.clipstatusvideo.main.search.protocol.TopicNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/** Hands a topic page to the fetcher's callback on the UI thread; dropped without a callback. */
public class TopicNotifyRunnable implements Runnable {
    public final TopicNetDataFetcher fetcher;
    public final TopicNetDataFetcher.TopicResponse response;
    public final List<PostResource> videos;
    public final int refreshType;

    public TopicNotifyRunnable(TopicNetDataFetcher fetcher, TopicNetDataFetcher.TopicResponse response,
                               List<PostResource> videos, int refreshType) {
        this.fetcher = fetcher;
        this.response = response;
        this.videos = videos;
        this.refreshType = refreshType;
    }

    @Override
    public void run() {
        // The callback is read when the runnable runs, not when it was built, so a callback
        // cleared in between drops the page.
        if (fetcher.callback != null) {
            fetcher.callback.onResult(response, videos, refreshType);
        }
    }
}
