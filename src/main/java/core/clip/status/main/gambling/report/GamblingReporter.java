package core.clip.status.main.gambling.report;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * The lucky tab's dialog events ("vclip_lucky_card"): the exchange success dialog shown (where it
 * was opened, the round, what was exchanged: "cash" or "golds"), and the expire dialog shown (the
 * card's type and why entry was denied).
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

    public static void reportExpireDialogShow(String from, int cardType, String reason) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport(EVENT, "expire_dialog_show")
                .put("from", from)
                .put("card_type", cardType)
                .put("reason", reason));
    }
}
