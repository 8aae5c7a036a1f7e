package app.video.common.push.permanent;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

/**
 * Reports what the user did with a notification: "vclip_push" events with the notification's id,
 * push type, content type and the action (show, click, close, change).
 */
public final class PushStatistics {
    public static final String EVENT = "vclip_push";
    public static final String ATTRIBUTE = "notification_action";

    private PushStatistics() {
    }

    public static void reportNotificationAction(int notificationId, int pushType, int contentType, String action) {
        AnalyticsEvent event = AnalyticsEvent.newReport(EVENT, ATTRIBUTE);
        event.put("notice_id", notificationId);
        event.put("push_type", pushType);
        event.put("content_type", contentType);
        event.put("action", action);
        AnalyticsManager.instance.send(event);
    }
}
