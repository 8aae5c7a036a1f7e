package download;

import download.model.DownloadInfo;

/**
 * Hears, on the main thread, how a download started with ReportUtils.startDownload ended.
 */
public interface DownloadListener {

    void onDownloadSuccess(DownloadInfo info);

    void onDownloadFail(DownloadInfo info, String message);
}
