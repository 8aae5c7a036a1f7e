package com.download.model.info.base;

import java.util.HashMap;

/**
 * A file the app keeps a download record for: where it is, its size and how much of it is there,
 * its state (the system download manager's codes: 8 successful, 16 failed) and extra values such as
 * "key_res_type" (video or image).
 */
public class DownloadInfo {
    public String uri;
    public String filePath;
    public long fileSize;
    public long downloadedSize;
    public int status;
    public final HashMap<String, String> extraEditor = new HashMap<>();
}
