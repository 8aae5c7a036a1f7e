package app.flow.cache;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;

/**
 * Holds the operation, hot-words and advert rows that the home list takes out before it opens the
 * detail pager (with the index each had), so the feed can put them back in place when the list is
 * rebuilt. An index of -1 means nothing is held.
 */
public class FlowOpCache {
    public PostResource operationResource;
    public int operationIndex = -1;
    public PostResource hotWordsResource;
    public int hotWordsIndex = -1;
    public PostResource advertResource;
    public int advertIndex = -1;
    /** The list a feed hands to the detail pager (set before it starts, read by its list presenter). */
    public ArrayList<PostResource> resources = new ArrayList<>();

    public static class Holder {
        public static final FlowOpCache instance = new FlowOpCache();
        /** The same instance, under the name the detail pager uses. */
        public static final FlowOpCache INSTANCE = instance;
    }

    /** The same instance, under the holder name the feed adapter uses. */
    public static class CacheHolder extends Holder {
    }
}
