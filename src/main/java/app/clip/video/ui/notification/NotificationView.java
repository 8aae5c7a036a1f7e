package app.clip.video.ui.notification;

import android.content.Context;

import java.util.List;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;

/**
 * The message center screen as its presenter sees it.
 */
public interface NotificationView {
    /** The first page of the user's messages. */
    void adapterUpdateData(List<NotificationMessage> items);

    /** A further page; null or empty when there is no more (the load-more spinner stops). */
    void addUpdateData(List<NotificationMessage> items);

    /** Official broadcasts, shown above the messages. */
    void insertBroadcastData(List<BroadcastMessage> items);

    void hiddenLoadingView();

    void showLoadingView();

    Context getContext();

    /** Nothing to show: the list is empty or could not be loaded. */
    void showErrorBlankView();

    void dismissErrorBlankView();
}
