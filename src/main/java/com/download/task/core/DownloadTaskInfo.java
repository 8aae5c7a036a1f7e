package com.download.task.core;

import com.download.model.info.base.DownloadInfo;

/**
 * A download record as DownloadRecordStore keeps it: the file's info and its state.
 */
public class DownloadTaskInfo {
    public final DownloadInfo info;
    public long createTime;

    public DownloadTaskInfo(DownloadInfo info) {
        this.info = info;
        this.createTime = System.currentTimeMillis();
    }

    public int getStatus() {
        return info.status;
    }

    public String getFilePath() {
        return info.filePath;
    }
}
