package core.clip.status.main.gambling.report;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * The lucky tab's dialog events ("vclip_lucky_card"): the exchange success dialog shown, with
 * where it was opened (from), the round and what was exchanged ("cash" or "golds").
 */
public final class GamblingReporter {
    public static final String EVENT = "vclip_lucky_card";

    private GamblingReporter() {
    }

    public static void reportExchangeSuccessShow(String from, int round, String type) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport(EVENT, "exchange_success_show")
                .put("from", from)
                .put("round", round)
                .put("type", type));
    }
}
