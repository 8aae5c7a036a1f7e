package app.gambling.tab.stat;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * The card list's events ("vclip_lucky_card"): the list shown for a round, and the list's result
 * ("card" with cards, "empty" without), with the server's reason when the request failed.
 */
public final class ExchangeTracker {
    public static final String EVENT = "vclip_lucky_card";

    private ExchangeTracker() {
    }

    public static void reportShow(int round, int type, String source) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport(EVENT, "card_list_show")
                .put("round", round)
                .put("type", type)
                .put("source", source));
    }

    public static void reportResult(String from, int round, String result, String reason) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport(EVENT, "card_list_result")
                .put("from", from)
                .put("round", round)
                .put("result", result)
                .put("reason", reason));
    }
}
