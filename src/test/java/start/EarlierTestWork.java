package start;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import shared.basic.core.net.util.NetworkHelper;

/**
 * Before each test's application is set up, quiets the work that the test before left: the
 * requests still in the app's one request queue are cancelled, and image loads and the app's
 * pools get up to five seconds to finish. Their answers would otherwise reach the main looper
 * while the next test's application is being made (an ad config answer showing a toast, an image
 * laying out the old screen's popup) and fail that test; what arrives before the setup resets the
 * main looper is dropped with it.
 */
public final class EarlierTestWork implements TestEnvironmentLifecyclePlugin {
    private static final String[] WORKERS = {"glide-", "TaskExecutor-", "thread-helper-"};

    @Override
    public void onSetupApplicationState() {
        // No main looper yet means no test ran before in this sandbox, so nothing is left.
        if (Looper.getMainLooper() != null) {
            NetworkHelper.getRequestClient().cancelAll(request -> true);
        }
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (anyWorkerRunning() && System.nanoTime() < end) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
    }

    private static boolean anyWorkerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (String worker : WORKERS) {
                if (thread.getName().startsWith(worker) && thread.getState() == Thread.State.RUNNABLE) {
                    return true;
                }
            }
        }
        return false;
    }
}
