package app.clip.core.home.publish.download.listener;

import java.util.ArrayList;

import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;

/**
 * Hears of the user's publish (upload) tasks through DownloadListenerRegistry. Every event has an
 * empty default, so a screen overrides the ones it shows.
 */
public interface PublishTaskListener {
    /** A task's progress or state changed. */
    default void onTaskChanged(DownloadManager manager, DownloadItem item) {
    }

    /** A task finished: the post is published. */
    default void onPublishSuccess(DownloadManager manager, DownloadItem item) {
    }

    /** The tasks there are now (on register and on refresh). */
    default void onItemsLoaded(ArrayList<DownloadItem> items) {
    }

    default void onDataLoaded(ArrayList<DownloadItem> items) {
    }

    default void onItemAdded(DownloadItem item) {
    }

    default void onItemRemoved(DownloadItem item) {
    }

    /** A task's card should now show (it was added). */
    default void onItemVisible(DownloadItem item) {
    }

    /** A task's card should go (it was removed). */
    default void onItemHidden(DownloadItem item) {
    }
}
