package app.clip.video.ui.notification.state;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.base.BroadcastItem;
import app.clip.video.ui.notification.NotificationSession;

/**
 * Which rows of the message center are new: those dated after the user's last visit, as it stood
 * when the screen opened (the screen moves the visit time on as soon as it shows the list).
 */
public class PageState {
    public boolean allRead;
    public final long lastReadTime;
    public final long lastBroadcastReadTime;

    public PageState(boolean allRead) {
        this.allRead = allRead;
        NotificationSession session = NotificationSession.Holder.INSTANCE;
        lastReadTime = session.getLastReadTime();
        lastBroadcastReadTime = session.getLastBroadcastReadTime();
    }

    public boolean isUnread(BroadcastItem item) {
        if (allRead || item == null) {
            return false;
        }
        return item.date > (item instanceof BroadcastMessage ? lastBroadcastReadTime : lastReadTime);
    }
}
