package app.clip.video.ui.notification;

import app.common.base.data.storage.CoinStorage;
import shared.basic.core.api.ApiHost;

/**
 * When the user last saw the message center: "notification_time" for their messages,
 * "notification_broadcast_time" for the broadcasts (ms). Anything newer counts as unread.
 */
public class NotificationSession {
    public static final String PREFS_NAME = "notification_session";
    public static final String KEY_NOTIFICATION_TIME = "notification_time";
    public static final String KEY_BROADCAST_TIME = "notification_broadcast_time";

    public static class Holder {
        public static final NotificationSession INSTANCE = new NotificationSession();
    }

    public final CoinStorage storage = new CoinStorage(ApiHost.appContext(), PREFS_NAME);

    public long getLastReadTime() {
        return storage.preferences.getLong(KEY_NOTIFICATION_TIME, 0L);
    }

    public long getLastBroadcastReadTime() {
        return storage.preferences.getLong(KEY_BROADCAST_TIME, 0L);
    }
}
