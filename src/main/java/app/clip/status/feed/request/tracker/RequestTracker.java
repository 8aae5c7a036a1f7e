package app.clip.status.feed.request.tracker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The keys of the requests the home feed has made since its last pull-to-refresh; a refresh drops
 * them with the old feed.
 */
public class RequestTracker {
    public final Set<String> requests = Collections.synchronizedSet(new HashSet<>());

    public static class Holder {
        public static final RequestTracker INSTANCE = new RequestTracker();
    }

    public void clearRequests() {
        requests.clear();
    }
}
