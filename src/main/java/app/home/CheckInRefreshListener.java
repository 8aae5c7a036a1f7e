/*
 * Passes publish download-task events on to the home page's publish coin badge. HomeFragment
 * registers one instance with DownloadListenerRegistry in onAttach and unregisters it in onDetach.
 * Only onTaskChanged acts; the load, add and remove callbacks ignore their events.
 */
package app.home;

import app.base.common.util.thread.TaskExecutor;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;

import java.util.ArrayList;

public class CheckInRefreshListener implements PublishTaskListener {

    public final HomeFragment home;

    public CheckInRefreshListener(HomeFragment homeFragment) {
        this.home = homeFragment;
    }

    @Override
    public void onTaskChanged(DownloadManager manager, DownloadItem downloadItem) {
        // Posted to the UI thread because updatePublishIcon changes a view's visibility; the
        // manager and item arguments are not used.
        TaskExecutor.runOnUiThread(() -> HomeFragment.refreshPublishIcon(home));

    }

    @Override
    public void onItemsLoaded(ArrayList<DownloadItem> arrayList) {

    }

    @Override
    public void onItemAdded(DownloadItem downloadItem) {

    }

    @Override
    public void onItemRemoved(DownloadItem downloadItem) {

    }
}
