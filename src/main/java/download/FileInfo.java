package download;

/**
 * What a share is about, for the "vclip_share" events (ReportUtils.fillShareFields): where it
 * started, the post and resource, and the shared file.
 */
public class FileInfo {

    public String from;
    public String publishId;
    public String resourceId;
    public String resourceType;
    public String fileName;
    public long fileSize;
    /** Sent only for resource type "appfile". */
    public int versionCode;
}
