package com.brinelin.clipstatusvideo.main;

import android.os.SystemClock;

/**
 * Decides whether coming back from the background shows the splash (launch ad) again: when the app
 * stayed in the background at least BACKGROUND_SPLASH_MS. The main screen then opens the launch
 * screen with start-up type 9999, which does not open the main screen again.
 */
public class SplashController {

    public static final long BACKGROUND_SPLASH_MS = 30 * 60 * 1000L;

    public static class Holder {
        public static final SplashController INSTANCE = new SplashController();
    }

    private long backgroundAt = -1;

    public synchronized void onAppBackground() {
        backgroundAt = SystemClock.elapsedRealtime();
    }

    /** Asked once on return: answers and forgets when the app went to the background. */
    public synchronized boolean isColdStartPending() {
        if (backgroundAt < 0) {
            return false;
        }
        boolean pending = SystemClock.elapsedRealtime() - backgroundAt >= BACKGROUND_SPLASH_MS;
        backgroundAt = -1;
        return pending;
    }
}
