/*
 * Fetches home tab data off the UI thread: each fetchData call wraps this fetcher in a new
 * FetchTask and runs it on the shared TaskExecutor.
 */
package com.brinelin.clipstatusvideo.main.tabconfig;

import app.home.fetch.FetchTask;
import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

public class HomeTabNetFetcher extends UiBaseNetDataFetcher {
    public static final String TAG = "HomeTabNetFetcher";
    public HomeTabNetFetcher() {
        super(TAG, true);
    }

    public void fetchData() {
        FetchTask fetchTask = new FetchTask(this);
        TaskExecutor.executor.execute(fetchTask);
    }
}
