package common.core.util.report;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * Builds and sends the reward dialog's analytics events: an event of a report name and an action,
 * handed to the analytics manager as ReportUtils.sendReport does.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static AnalyticsEvent createEvent(String reportName, String action) {
        return AnalyticsEvent.newReport(reportName, action);
    }

    public static void report(AnalyticsEvent event) {
        AnalyticsManager.instance.send(event);
    }
}
