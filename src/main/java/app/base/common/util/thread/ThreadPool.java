package app.base.common.util.thread;

import java.util.concurrent.ExecutorService;

/** The background pool under the name the profile fetcher uses: TaskExecutor's executor. */
public final class ThreadPool {
    public static final ExecutorService instance = TaskExecutor.executor;

    private ThreadPool() {
    }
}
