// Stand-in for Mintegral's Campaign: the texts and pictures of one ad.
package com.mintegral.msdk.out;

public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String adCall;

    public Campaign(String appName, String appDesc, String adCall) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    /** Placeholder ads have no pictures to fetch. */
    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }
}
