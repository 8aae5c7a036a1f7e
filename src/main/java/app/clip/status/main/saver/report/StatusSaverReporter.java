/*
 * Builds one analytics event per status saver action, all under the same category, and hands it to
 * the shared AnalyticsManager; the public methods differ only in the action name and whether a
 * click id is added.
 */
package app.clip.status.main.saver.report;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * "vclip_status_saver" events: the saver's detail page and its tips dialog.
 */
public final class StatusSaverReporter {

    private StatusSaverReporter() {
    }

    public static void reportPageShow(String from) {
        send("status_saver_page_show", from, null);
    }

    public static void onTipsShown(String from) {
        send("status_saver_tips_show", from, null);
    }

    /** {@code clickId} is "open" or "close". */
    public static void reportTipsClick(String from, String clickId) {
        send("status_saver_tips_click", from, clickId);
    }

    private static void send(String action, String from, String clickId) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_status_saver", action);
        event.put("from", from);
        // Page and tips shows pass null here, so only tip clicks carry a clickid field.
        if (clickId != null) {
            event.put("clickid", clickId);
        }
        AnalyticsManager.instance.send(event);
    }
}
