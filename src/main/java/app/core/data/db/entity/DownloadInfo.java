/*
 * Holds one download record as sixteen mutable fields: an all-arguments constructor sets them all
 * at once, and a getter and setter per field read or replace one. Nothing here validates, converts
 * or writes to storage.
 */
package app.core.data.db.entity;

/** A download record (row of DOWNLOADS, see DownloadInfoDao): source uri, local file, sizes, times and status. */
public class DownloadInfo {

    /**
     * The id is a boxed Long, so a record may have no id yet; the numeric fields below are
     * primitives and read 0 only when 0 was passed.
     */
    private Long id;
    private String uri;
    private String refUrl;
    private String localFileName;
    /**
     * The headers and extraData are each kept as a single string; this class never splits or
     * parses them.
     */
    private String httpHeaders;
    private String title;
    private String displayName;
    private long fileSize;
    private long createTime;
    private long lastModifiedTime;
    private long downloadDuration;
    /**
     * This value is kept apart from fileSize, and nothing links the two. A caller wanting progress
     * divides them, e.g. 512 downloaded of 2048 gives 25%, and must guard against a fileSize of 0.
     */
    private long downloadedSize;
    /**
     * This is a plain int; the class defines no named values or range for it.
     */
    private int statusCode;
    private String errorMsg;
    private String downloadOrigin;
    private String extraData;

    /**
     * Arguments are taken by position in the same order as the fields. Swapping two adjacent
     * values of the same type, such as createTime and lastModifiedTime, still compiles and
     * silently mixes them, so callers must keep the order.
     */
    public DownloadInfo(Long id, String uri, String refUrl, String localFileName, String httpHeaders, String title, String displayName, long fileSize, long createTime, long lastModifiedTime, long downloadDuration, long downloadedSize, int statusCode, String errorMsg, String downloadOrigin, String extraData) {
        this.id = id;
        this.uri = uri;
        this.refUrl = refUrl;
        this.localFileName = localFileName;
        this.httpHeaders = httpHeaders;
        this.title = title;
        this.displayName = displayName;
        this.fileSize = fileSize;
        this.createTime = createTime;
        this.lastModifiedTime = lastModifiedTime;
        this.downloadDuration = downloadDuration;
        this.downloadedSize = downloadedSize;
        this.statusCode = statusCode;
        this.errorMsg = errorMsg;
        this.downloadOrigin = downloadOrigin;
        this.extraData = extraData;
    }

    public Long getId() {
        return id;
    }

    /**
     * Like every setter here, this changes only this object; any stored copy of the record stays
     * as it was until the record is saved again.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public String getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(String httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public long getDownloadDuration() {
        return downloadDuration;
    }

    public void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDownloadOrigin() {
        return downloadOrigin;
    }

    public void setDownloadOrigin(String downloadOrigin) {
        this.downloadOrigin = downloadOrigin;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
