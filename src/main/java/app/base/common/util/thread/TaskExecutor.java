package app.base.common.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's two places to run work: the main thread (mainHandler, post, runOnUiThread) and one
 * shared background pool (executor, execute, runInBackground) for requests, cache reads and file
 * work. The pool grows as tasks wait and drops threads idle for a minute.
 */
public final class TaskExecutor {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The main-thread handler, under the name some callers use. */
    public static final Handler handler = mainHandler;

    public static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The background pool, under the names some callers use. */
    public static final ExecutorService EXECUTOR = executor;
    public static final ExecutorService INSTANCE = executor;

    public static class PoolHolder {
        public static final ExecutorService executor = TaskExecutor.executor;
    }

    private TaskExecutor() {
    }

    /** Runs the task later on the main thread, also when called from it. */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    /** Runs the task on the main thread: at once when already there, otherwise posted. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Runs the task on the background pool. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }
}
