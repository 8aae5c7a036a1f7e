/*
 * Sends a search-results exposure event for each post the exposure tracker reports as shown.
 * onResource and onObject build the same event: category "vclip_search", action
 * "search_results_show", the searchContent, searchType and from fields, plus the post's own
 * fields, then report the view through the fetcher. The caller sets the three public fields before
 * items are shown, because every event reads them at that moment.
 */
package app.search.report;

import app.clip.core.main.exposure.ExposureTracker;
import app.magic.report.BroadcastReporter;
import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;

import com.brinelin.clipstatusvideo.main.home.ViewNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

public class SearchResultReporter extends ExposureTracker {

    public String searchContent;
    public String searchType;
    public String from;
    public ViewNetDataFetcher fetcher = new ViewNetDataFetcher("");

    /**
     * Text exposures are ignored.
     */
    @Override
    public void onText(String s) {

    }

    @Override
    public void onResource(PostResource info) {
        if (info == null) {
            return;
        }
        String searchContent = this.searchContent;
        String searchType = this.searchType;
        String from = this.from;
        AnalyticsEvent event = ReportUtils.newReport("vclip_search", "search_results_show");
        event.put("content", searchContent);
        event.put("search_type", searchType);
        event.put("from", from);
        BroadcastReporter.fillResourceEvent(event, info);
        ReportUtils.sendReport(event);
        fetcher.reportView(info);
    }

    /**
     * The object is cast to PostResource, so any other type throws ClassCastException; null sends
     * nothing, as in onResource.
     */
    @Override
    public void onObject(Object object) {
        PostResource info = (PostResource) object;
        if (info == null) {
            return;
        }
        String searchContent = this.searchContent;
        String searchType = this.searchType;
        String from = this.from;
        AnalyticsEvent event = ReportUtils.newReport("vclip_search", "search_results_show");
        event.put("content", searchContent);
        event.put("search_type", searchType);
        event.put("from", from);
        BroadcastReporter.fillResourceEvent(event, info);
        ReportUtils.sendReport(event);
        fetcher.reportView(info);
    }
}
