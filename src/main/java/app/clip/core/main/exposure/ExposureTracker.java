package app.clip.core.main.exposure;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.List;

/**
 * Reports feed items as they come into view. The feed adapters call {@link #track} or
 * {@link #onItemExposed} for each shown item, and HomeFeedFragment calls {@link #trackExposure}
 * when its page is selected. Posts end in {@link #onResource}, which sends one "resource_show"
 * event tagged with the page's channel, style, source and page name; SearchResultReporter and
 * TopicDetailReporter replace the hooks with their own events. Nothing is de-duplicated here:
 * callers decide when an item counts as shown again.
 */
public class ExposureTracker {

    public String channel;
    public String style;
    public String source;
    public String pageName;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** An item an adapter has shown; null is ignored. */
    public void track(Object item) {
        if (item != null) {
            onObject(item);
        }
    }

    public void onItemExposed(PostResource post) {
        if (post != null) {
            onResource(post);
        }
    }

    /**
     * Tracks items of {@code items}: with {@code visibleOnly} only those the list's layout
     * manager shows now (linear or staggered grid), otherwise all of them.
     */
    public void trackExposure(RecyclerView list, List<?> items, boolean visibleOnly) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int first = 0;
        int last = items.size() - 1;
        if (visibleOnly) {
            int[] range = visibleRange(list);
            if (range == null) {
                return;
            }
            first = Math.max(first, range[0]);
            last = Math.min(last, range[1]);
        }
        for (int i = first; i <= last; i++) {
            track(items.get(i));
        }
    }

    /** The text the page gives (its tab id): kept as the channel. */
    public void onText(String text) {
        setChannel(text);
    }

    public void onObject(Object object) {
        if (object instanceof PostResource) {
            onResource((PostResource) object);
        }
    }

    public void onResource(PostResource info) {
        if (info == null) {
            return;
        }
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_resource", "resource_show");
        event.put("from", source);
        event.put("page", pageName);
        event.put("tabid", channel);
        event.put("style", style);
        event.put("resource_id", info.getResourceId());
        event.put("title", info.getTitle());
        event.put("resourcetype", info.getResourceType());
        event.put("category", info.getCategory());
        event.put("author_id", info.getAuthorId());
        event.put("author_name", info.getAuthorName());
        event.put("publishid", info.getPublishId());
        event.put("filetime", info.getDuration());
        event.put("resource_bucket", info.getResourceBucket());
        AnalyticsManager.instance.send(event);
    }

    /** First and last visible adapter positions, or null without a known layout manager. */
    static int[] visibleRange(RecyclerView list) {
        RecyclerView.LayoutManager manager = list == null ? null : list.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            int first = linear.findFirstVisibleItemPosition();
            return first == RecyclerView.NO_POSITION
                    ? null : new int[]{first, linear.findLastVisibleItemPosition()};
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            int first = Integer.MAX_VALUE;
            int last = -1;
            for (int position : grid.findFirstVisibleItemPositions(null)) {
                if (position != RecyclerView.NO_POSITION) {
                    first = Math.min(first, position);
                }
            }
            for (int position : grid.findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last < 0 || first == Integer.MAX_VALUE ? null : new int[]{first, last};
        }
        return null;
    }
}
