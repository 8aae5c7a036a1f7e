package common.util;

import android.os.Handler;

/**
 * A tick driven by a Handler: start(delay, repeat) ticks once after delay ms and, when repeat is
 * set, every second after that until stop(). Subclasses override updateTimer() or onTimer(); the
 * tick runs on the handler's thread.
 */
public abstract class CountDownTimerHelper {

    public static final long PERIOD_MS = 1000L;

    public final Handler handler;
    public boolean running;
    public boolean repeat;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (repeat) {
                handler.postDelayed(this, PERIOD_MS);
            } else {
                running = false;
            }
            updateTimer();
        }
    };

    public CountDownTimerHelper(Handler handler) {
        this.handler = handler;
    }

    /**
     * Restarts the timer: a pending tick from an earlier start is dropped.
     */
    public void start(long delayMs, boolean repeat) {
        handler.removeCallbacks(tick);
        this.repeat = repeat;
        running = true;
        handler.postDelayed(tick, Math.max(0L, delayMs));
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void updateTimer() {
        onTimer();
    }

    public void onTimer() {
    }
}
