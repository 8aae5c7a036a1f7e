package com.xl.oversea.ad.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.locks.Lock;

/**
 * Main-looper handlers for the timers of screens and ads (CountDownTimerHelper and its
 * subclasses). The timers remove their Runnables in stop(), so a stopped timer leaves nothing
 * queued that refers to its screen.
 */
public class WeakHandler extends Handler {

    public WeakHandler(Looper looper) {
        super(looper);
    }

    /**
     * A handler tagged with the type of its owner, e.g. ExecHandler&lt;WithLoadTimeoutAd&gt;.
     */
    public static class ExecHandler<T> extends Handler {

        public ExecHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * One link of a chain of Runnables guarded by a shared lock.
     */
    public static class ChainedRef {
        public final Lock lock;
        public final Runnable runnable;

        public ChainedRef(Lock lock, Runnable runnable) {
            this.lock = lock;
            this.runnable = runnable;
        }
    }
}
