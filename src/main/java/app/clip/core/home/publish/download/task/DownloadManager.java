package app.clip.core.home.publish.download.task;

/**
 * What the server answered for a published task: the new post, as the feeds build their
 * PostResource from it (PublishTaskListener.onPublishSuccess).
 */
public class DownloadManager {
    public String publishId;
    public String id;
    public String title;
    public String resourceId;
    public String localFilePath;
    public String posterUrl;
    public String kind;
    public String jumpUrl;
    public int width;
    public int height;
    public int category;
    public int viewNum;
    public int shareCount;
    public int likeCount;
}
