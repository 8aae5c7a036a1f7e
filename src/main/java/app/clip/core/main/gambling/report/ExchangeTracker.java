package app.clip.core.main.gambling.report;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * The exchange dialog's events ("vclip_lucky_exchange"): opened, shown, submitted and failed,
 * each with where it was opened (from), the card it was opened for (sourceId, -1 for none) and
 * what is exchanged ("cash" rupees or "golds" game coins).
 */
public final class ExchangeTracker {
    public static final String EVENT = "vclip_lucky_exchange";

    private ExchangeTracker() {
    }

    private static AnalyticsEvent event(String action, String from, int sourceId, String type) {
        return AnalyticsEvent.newReport(EVENT, action)
                .put("from", from)
                .put("source_id", sourceId)
                .put("type", type);
    }

    public static void trackOpen(String from, int sourceId, String type) {
        AnalyticsManager.instance.send(event("exchange_open", from, sourceId, type));
    }

    public static void trackShow(String from, int sourceId, String type) {
        AnalyticsManager.instance.send(event("exchange_show", from, sourceId, type));
    }

    public static void trackSubmit(String from, int sourceId, String type, String action) {
        AnalyticsManager.instance.send(event("exchange_click", from, sourceId, type).put("action", action));
    }

    public static void trackFail(String from, int sourceId, String type, String result, String reason) {
        AnalyticsManager.instance.send(event("exchange_result", from, sourceId, type)
                .put("result", result).put("reason", reason));
    }
}
