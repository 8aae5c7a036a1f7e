// Stand-in for Facebook Audience Network's AdSettings: test settings are kept, nothing else.
package com.facebook.ads;

public class AdSettings {
    public enum TestAdType { VIDEO_HD_16_9_15S_APP_INSTALL }

    private static TestAdType testAdType;

    public static void setTestAdType(TestAdType type) {
        testAdType = type;
    }
}
