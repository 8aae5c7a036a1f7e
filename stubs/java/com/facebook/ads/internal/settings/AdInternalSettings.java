// Stand-in for Facebook Audience Network's AdInternalSettings: debug flags are kept, nothing else.
package com.facebook.ads.internal.settings;

import android.content.Context;

public class AdInternalSettings {
    private static boolean debugger;
    private static boolean testMode;

    public static void turnOnSDKDebugger(Context context) {
        debugger = true;
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }
}
