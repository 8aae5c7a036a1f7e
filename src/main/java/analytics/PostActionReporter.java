package analytics;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;

/**
 * Reports an action taken on a post from the detail page (e.g. "delete"): where the page was
 * opened from, the action, and the post.
 */
public final class PostActionReporter {

    private PostActionReporter() {
    }

    public static void reportAction(String from, String action, PostResource resource) {
        AnalyticsEvent event = ReportUtils.newReport("vclip_detail", "detail_action");
        event.put("from", from);
        event.put("action", action);
        if (resource != null) {
            event.put("author_id", resource.getAuthorId());
            event.put("resource_id", resource.getResourceId());
            event.put("resource_type", resource.getResourceType());
            event.put("publish_id", resource.getPublishId());
        }
        ReportUtils.sendReport(event);
    }
}
