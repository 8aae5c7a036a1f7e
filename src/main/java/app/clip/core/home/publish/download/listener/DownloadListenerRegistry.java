package app.clip.core.home.publish.download.listener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;

/**
 * The user's publish tasks that are under way, and the screens listening to them. At most
 * MAX_TASKS run at once; the task runner reports adds, changes, publishes and removals here and
 * every listener hears of them, and of the tasks there are after an add, change or removal.
 */
public class DownloadListenerRegistry {
    public static final int MAX_TASKS = 3;

    private static final DownloadListenerRegistry INSTANCE = new DownloadListenerRegistry();

    public final CopyOnWriteArrayList<PublishTaskListener> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<DownloadItem> items = new CopyOnWriteArrayList<>();

    public static DownloadListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PublishTaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addListener(PublishTaskListener listener) {
        register(listener);
    }

    public void unregister(PublishTaskListener listener) {
        listeners.remove(listener);
    }

    public void removeListener(PublishTaskListener listener) {
        unregister(listener);
    }

    /** Tells every listener the tasks there are now. */
    public void refresh() {
        for (PublishTaskListener listener : listeners) {
            listener.onItemsLoaded(new ArrayList<>(items));
            listener.onDataLoaded(new ArrayList<>(items));
        }
    }

    public boolean canAddTask() {
        return items.size() < MAX_TASKS;
    }

    public void addTask(DownloadItem item) {
        items.add(item);
        for (PublishTaskListener listener : listeners) {
            listener.onItemAdded(item);
            listener.onItemVisible(item);
            listener.onDataLoaded(new ArrayList<>(items));
        }
    }

    public void removeTask(DownloadItem item) {
        if (!items.remove(item)) {
            return;
        }
        for (PublishTaskListener listener : listeners) {
            listener.onItemRemoved(item);
            listener.onItemHidden(item);
            listener.onDataLoaded(new ArrayList<>(items));
        }
    }

    public void notifyTaskChanged(DownloadManager manager, DownloadItem item) {
        for (PublishTaskListener listener : listeners) {
            listener.onTaskChanged(manager, item);
            listener.onDataLoaded(new ArrayList<>(items));
        }
    }

    /** The task is done: its post is published, and the task leaves the list. */
    public void notifyPublishSuccess(DownloadManager manager, DownloadItem item) {
        items.remove(item);
        for (PublishTaskListener listener : listeners) {
            listener.onPublishSuccess(manager, item);
            listener.onItemHidden(item);
        }
    }
}
