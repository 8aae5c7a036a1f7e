package lib.clip.app.report;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;
import lib.clip.app.ad.bean.StartPageInfo;

/**
 * Reports of the start page (splash): how the app was started, the page shown (with or without
 * its launch ad) and the taps on it (the poster or skip).
 */
public class StartPageReporter {

    public static final String EVENT = "videoClip_startpage";

    /** type 1: a plain start through the splash; 2: started by a link. */
    public static void logStartup(int type) {
        AnalyticsEvent event = ReportUtils.createEvent(EVENT, "app_startup");
        event.add("startup_type", type);
        ReportUtils.sendReport(event);
    }

    /** adShown 1 once the launch poster is up, 0 when the page shows while the ad loads. */
    public static void reportStartPageShow(int startUpType, int adShown, @Nullable StartPageInfo info) {
        AnalyticsEvent event = ReportUtils.createEvent(EVENT, "startpage_show");
        event.add("from", startUpType);
        event.add("is_ad", adShown);
        addInfo(event, info);
        ReportUtils.sendReport(event);
    }

    /** clickId "startpage" for the poster, "skip" for the skip button or the auto skip. */
    public static void reportStartPageClick(int startUpType, @Nullable StartPageInfo info, String clickId) {
        AnalyticsEvent event = ReportUtils.createEvent(EVENT, "startpage_click");
        event.add("from", startUpType);
        event.add("clickid", clickId);
        addInfo(event, info);
        ReportUtils.sendReport(event);
    }

    private static void addInfo(AnalyticsEvent event, @Nullable StartPageInfo info) {
        if (info != null) {
            event.add("ad_id", info.adId);
            event.add("ad_position_id", info.posId);
        }
    }
}
