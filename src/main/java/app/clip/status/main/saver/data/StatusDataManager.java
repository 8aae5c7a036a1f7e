package app.clip.status.main.saver.data;

import com.download.task.core.db.DownloadRecordStore;

/**
 * The status saver's data: statusStore holds the records of statuses the user saved.
 */
public class StatusDataManager {
    private static final StatusDataManager INSTANCE = new StatusDataManager();

    public final DownloadRecordStore statusStore = DownloadRecordStore.INSTANCE;

    public static StatusDataManager getInstance() {
        return INSTANCE;
    }
}
