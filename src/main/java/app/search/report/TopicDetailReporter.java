/*
 * Sends a topic-detail exposure event for each post the exposure tracker reports as shown on a
 * topic page. Both onResource and onObject build the same event under
 * "vclip_topic"/"topic_detail_show" with the page's from, topic category, hashtag and their
 * display names, add the post's own fields, send it, and then report the view through the fetcher.
 * The five public fields describe the topic page and are read when each item is shown, so they
 * must be set first; an unset field is passed as null.
 */
package app.search.report;

import app.clip.core.main.exposure.ExposureTracker;
import app.magic.report.BroadcastReporter;
import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;

import com.brinelin.clipstatusvideo.main.home.ViewNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

public class TopicDetailReporter extends ExposureTracker {

    public String from;
    public String topicHashtag;
    public String topicCategory;
    public String topicHashtagName;
    public String topicCategoryName;
    public ViewNetDataFetcher fetcher = new ViewNetDataFetcher("");

    /**
     * Text exposures produce no event.
     */
    @Override
    public void onText(String text) {

    }

    @Override
    public void onResource(PostResource info) {
        if (info == null) {
            return;
        }
        String from = this.from;
        String topicCategory = this.topicCategory;
        String topicHashtag = this.topicHashtag;
        String topicCategoryName = this.topicCategoryName;
        String topicHashtagName = this.topicHashtagName;
        AnalyticsEvent event = ReportUtils.newReport("vclip_topic", "topic_detail_show");
        event.put("from", from);
        event.put("topic_category", topicCategory);
        event.put("topic_hashtag", topicHashtag);
        event.put("topic_category_name", topicCategoryName);
        event.put("topic_hashtag_name", topicHashtagName);
        BroadcastReporter.fillResourceEvent(event, info);
        ReportUtils.sendReport(event);
        fetcher.reportView(info);
    }

    /**
     * The object is cast to PostResource, so any other type throws ClassCastException, while null
     * is skipped as in onResource.
     */
    @Override
    public void onObject(Object object) {
        PostResource info = (PostResource) object;
        if (info == null) {
            return;
        }
        String from = this.from;
        String topicCategory = this.topicCategory;
        String topicHashtag = this.topicHashtag;
        String topicCategoryName = this.topicCategoryName;
        String topicHashtagName = this.topicHashtagName;
        AnalyticsEvent event = ReportUtils.newReport("vclip_topic", "topic_detail_show");
        event.put("from", from);
        event.put("topic_category", topicCategory);
        event.put("topic_hashtag", topicHashtag);
        event.put("topic_category_name", topicCategoryName);
        event.put("topic_hashtag_name", topicHashtagName);
        BroadcastReporter.fillResourceEvent(event, info);
        ReportUtils.sendReport(event);
        fetcher.reportView(info);
    }
}
