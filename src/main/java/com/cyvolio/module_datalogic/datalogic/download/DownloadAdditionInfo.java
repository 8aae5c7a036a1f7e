package com.cyvolio.module_datalogic.datalogic.download;

/**
 * What a download keeps of the post it came from: its poster (shown for the file until a frame is
 * read), resource type and id.
 */
public class DownloadAdditionInfo {
    public String posterUrl;
    public String resType;
    public String resId;

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }
}
