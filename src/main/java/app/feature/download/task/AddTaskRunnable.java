package app.feature.download.task;

/**
 * Adds a request to the manager from the manager's own thread (AdReportUtils.addDownloadTaskAsync).
 */
public class AddTaskRunnable implements Runnable {
    public final DownloadManager manager;
    public final DownloadRequest request;

    public AddTaskRunnable(DownloadManager manager, DownloadRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        manager.addTask(request);
    }
}
