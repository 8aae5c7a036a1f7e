package app.clip.core.home.publish.download.task;

/**
 * One of the user's publish tasks (a video, image or magic status going up to the server), as the
 * screens listening on DownloadListenerRegistry see it: its id, kind ("video", "image", "magic",
 * "cover"), the page it started from, when it started, its state and progress.
 */
public class DownloadItem {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_PUBLISHING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SUCCESS = 4;
    /** The server took the file but refused the post (e.g. the user is banned). */
    public static final int STATUS_REFUSED = 7;

    public String taskId;
    public String type;
    /** The post's id on the server, once published. */
    public String id;
    public String from;
    public long startTime;
    public volatile int status = STATUS_WAITING;
    /** 0..100 */
    public volatile int progress;
    public String filePath;
    public String title;
}
