/*
 * Feed adapter base that adds a public active flag, which pause and resume switch off and on, and
 * an empty setRefreshing hook that subclasses may override.
 */
package app.feed.adapter;

import app.clip.core.main.exposure.ExposureTracker;

public abstract class PausableBaseAdapter extends BaseFeedAdapter {
    public PausableBaseAdapter(ExposureTracker tracker) {
        super(tracker);
    }

    public PausableBaseAdapter(ExposureTracker tracker, String channel) {
        super(tracker, channel);
    }

    public PausableBaseAdapter(ExposureTracker tracker, String channel, String pageName) {
        super(tracker, channel, pageName);
    }

    /**
     * Starts true, and only pause and resume change it here.
     */
    public boolean active = true;

    public void pause() {
        active = false;
    }

    public void resume() {
        active = true;
    }

    public void setRefreshing(boolean refreshing) {
    }
}
