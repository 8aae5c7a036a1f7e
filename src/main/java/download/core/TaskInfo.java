package download.core;

/**
 * A download's progress: the file's size (-1 while unknown) and the bytes read so far.
 */
public class TaskInfo {
    public volatile long fileSize = -1L;
    public volatile long downloadedSize = 0L;
}
