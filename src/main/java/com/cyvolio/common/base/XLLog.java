package com.cyvolio.common.base;

import android.util.Log;

/**
 * Debug logging of the ad reports, the launch screen and the install referrer.
 */
public final class XLLog {

    private XLLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
