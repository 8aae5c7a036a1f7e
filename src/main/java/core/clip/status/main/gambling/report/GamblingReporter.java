package core.clip.status.main.gambling.report;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * The lucky tab's dialog events ("vclip_lucky_card"): the exchange success dialog shown (where it
 * was opened, the round, what was exchanged: "cash" or "golds"), and the expire dialog shown (the
 * card's type and why entry was denied), and the continue dialog shown.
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

    /** The continue dialog shown for a card of the round, with the card's kind (see CardReportHelper). */
    public static void reportContinueDialogShow(String from, int round, String cardType) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport(EVENT, "continue_dialog_show")
                .put("from", from)
                .put("round", round)
                .put("card_type", cardType));
    }

    public static void reportExpireDialogShow(String from, int cardType, String reason) {
        AnalyticsManager.instance.send(AnalyticsEvent.newReport(EVENT, "expire_dialog_show")
                .put("from", from)
                .put("card_type", cardType)
                .put("reason", reason));
    }
}
