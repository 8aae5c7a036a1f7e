package core.download.engine.task;

import com.download.task.core.DownloadTaskInfo;

import java.io.File;

/**
 * A downloaded file as the download pages list it: the file, and the app's record of it when
 * there is one (null for a file found in the folder without a record).
 */
public class DownloadItem {
    public final File file;
    public final DownloadTaskInfo record;

    public DownloadItem(File file, DownloadTaskInfo record) {
        this.file = file;
        this.record = record;
    }
}
