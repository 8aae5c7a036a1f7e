package base.clip.status.vcoin.poll;

import android.os.Handler;
import android.os.Looper;

import app.base.AppContext;
import app.coin.ConfigListener;
import base.clip.status.vcoin.VCoinManager;

/**
 * Reloads the coin config every POLL_MS while the main screen lives, telling its listener each
 * time; the main screen clears handler and listener when it goes.
 */
public final class VCoinPoller {

    public static final long POLL_MS = 10 * 60 * 1000L;

    public static Handler handler;
    public static ConfigListener listener;

    private VCoinPoller() {
    }

    public static void start(ConfigListener configListener) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        listener = configListener;
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(VCoinPoller::poll, POLL_MS);
    }

    private static void poll() {
        Handler current = handler;
        if (current == null) {
            return;
        }
        VCoinManager.getInstance().fetchConfig(AppContext.getContext(), listener);
        current.postDelayed(VCoinPoller::poll, POLL_MS);
    }
}
