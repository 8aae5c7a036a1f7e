package com.cyvolio.vodplayer.bean;

/**
 * What an embedded player plays: the address to open and the resource's details shown and
 * reported with it (id, poster, title, category, length, the page playing it).
 */
public class VodParam {
    public String playUrl;
    public String resId;
    public String posterUrl;
    public String title;
    public int category;
    public String fileTime;
    public String playFrom;

    /** A parameter set that opens url as it is (a network address or a local file). */
    public static VodParam createVodParamWithOpenUri(String url) {
        VodParam param = new VodParam();
        param.playUrl = url;
        return param;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /** The length as the server gives it (seconds, as text). */
    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setPlayFrom(String playFrom) {
        this.playFrom = playFrom;
    }
}
