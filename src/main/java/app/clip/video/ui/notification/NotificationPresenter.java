package app.clip.video.ui.notification;

/**
 * Loads the message center's contents for its NotificationView.
 */
public interface NotificationPresenter {
    /** The first page of messages and the broadcasts. */
    void loadData();

    /** The page of messages older than beforeDate (ms); null asks for nothing more. */
    void loadMore(Long beforeDate);
}
