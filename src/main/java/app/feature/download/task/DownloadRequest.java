package app.feature.download.task;

import com.cyvolio.module_datalogic.datalogic.download.DownloadAdditionInfo;
import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;

/**
 * One download asked of DownloadManager: the address, the file name to save it under, where the
 * request came from, the size the server gave (0 when unknown), the post it belongs to, and who
 * hears how it ends.
 */
public class DownloadRequest {
    public String url;
    public String fileName;
    public String source;
    public long fileSize;
    public DownloadAdditionInfo additionInfo;
    public TaskStatInfo statInfo;
    public DownloadCallbackWrapper callback;
}
