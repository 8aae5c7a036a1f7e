package app.createtemplate.publish;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * "vclip_publish" events of the publish flow: the entry panel (personal center and template entry
 * dialog), the photo picker's confirm, the edit page and the upload result.
 */
public final class PublishStats {

    private PublishStats() {
    }

    public static void reportEntryShow(String from) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_publish", "publish_entry_show");
        event.put("from", from);
        AnalyticsManager.instance.send(event);
    }

    public static void logEntryShow(String from) {
        reportEntryShow(from);
    }

    /** {@code clickId} names the entry: "video", "magic", "gallery" or "photo_status". */
    public static void reportEntryClick(String from, String clickId) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_publish", "publish_entry_click");
        event.put("from", from);
        event.put("clickid", clickId);
        AnalyticsManager.instance.send(event);
    }

    public static void logEntryClick(String from, String clickId) {
        reportEntryClick(from, clickId);
    }

    /** The picker's confirm: {@code page} is "detail" or "preview", {@code type} the media kind. */
    public static void report(String from, String page, String type) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_publish", "publish_select_confirm");
        event.put("from", from);
        event.put("page", page);
        event.put("type", type);
        AnalyticsManager.instance.send(event);
    }

    public static void reportPageShow(String page, String type) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_publish", "publish_page_show");
        event.put("page", page);
        event.put("type", type);
        AnalyticsManager.instance.send(event);
    }

    /** An upload's end: {@code result} "success" or "fail", {@code durationMs} since its start. */
    public static void reportResult(String type, String id, String result, String errorCode,
                                    String from, long durationMs) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_publish", "publish_result");
        event.put("type", type);
        event.put("publish_id", id);
        event.put("result", result);
        event.put("errcode", errorCode);
        event.put("from", from);
        event.put("duration", durationMs);
        AnalyticsManager.instance.send(event);
    }
}
