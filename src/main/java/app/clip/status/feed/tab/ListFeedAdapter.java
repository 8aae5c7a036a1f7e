package app.clip.status.feed.tab;

import app.clip.core.main.exposure.ExposureTracker;
import app.feed.adapter.PausableBaseAdapter;

/**
 * The adapter of a one-column post list: a home tab, a topic's page (pageName is where it was
 * opened from) and the search results (pageName, and the search type as source tag).
 */
public class ListFeedAdapter extends PausableBaseAdapter {
    public ListFeedAdapter(ExposureTracker tracker) {
        super(tracker);
    }

    public ListFeedAdapter(ExposureTracker tracker, String pageName) {
        super(tracker, pageName);
    }

    public ListFeedAdapter(ExposureTracker tracker, String pageName, String sourceTag) {
        super(tracker, pageName, sourceTag);
    }
}
