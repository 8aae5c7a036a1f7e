package download;

/**
 * A download TaskCache keeps for its address, so any page showing that post finds it again.
 */
public class CachedTask {
    public final String url;
    public final DownloadTask task;

    public CachedTask(String url, DownloadTask task) {
        this.url = url;
        this.task = task;
    }
}
