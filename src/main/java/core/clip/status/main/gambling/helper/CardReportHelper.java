package core.clip.status.main.gambling.helper;

import app.clip.main.feature.gambling.data.model.GamblingCard;

/**
 * The card kind sent with the lucky-card reports, from the card's type code as PostResource reads
 * it: 49 "card" (scratch card), 50 "lotto", 10003 "wheel", 10004 "cash"; "other" for any other
 * code and for no card.
 */
public final class CardReportHelper {
    private CardReportHelper() {
    }

    public static String getReportType(GamblingCard card) {
        if (card == null) {
            return "other";
        }
        switch (card.type) {
            case 49:
                return "card";
            case 50:
                return "lotto";
            case 10003:
                return "wheel";
            case 10004:
                return "cash";
            default:
                return "other";
        }
    }
}
