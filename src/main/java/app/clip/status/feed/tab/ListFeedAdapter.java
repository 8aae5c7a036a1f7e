package app.clip.status.feed.tab;

import app.clip.core.main.exposure.ExposureTracker;
import app.feed.adapter.PausableBaseAdapter;

/**
 * The adapter of a home tab shown as a one-column list.
 */
public class ListFeedAdapter extends PausableBaseAdapter {
    public ListFeedAdapter(ExposureTracker tracker) {
        super(tracker);
    }
}
