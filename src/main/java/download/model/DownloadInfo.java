package download.model;

/**
 * Where a download started with ReportUtils.startDownload writes its file.
 */
public class DownloadInfo {

    public String filePath;
}
