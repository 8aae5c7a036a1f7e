package com.cyvolio.module_datalogic.datalogic.download;

/**
 * Where a download came from, for its reports: the page that started it, the address it was
 * asked for and the address it was read from.
 */
public class TaskStatInfo {
    public final String from;
    public final String refUrl;
    public final String url;

    public TaskStatInfo(String from, String refUrl, String url) {
        this.from = from;
        this.refUrl = refUrl;
        this.url = url;
    }
}
