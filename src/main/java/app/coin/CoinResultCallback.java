/*
 * Result callback that records a non-null result's active flag in the task's reward23 field. It
 * then posts a CoinToastRunnable through TaskExecutor, which forwards the result and shows any
 * toast there rather than on the calling thread.
 */
package app.coin;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.coin.data.TaskResult;

public class CoinResultCallback implements ResultCallback {
    public final RaldadorManager task;
    public final ResultCallback next;
    public final boolean limitReached;

    public CoinResultCallback(final RaldadorManager task, final ResultCallback next, boolean limitReached) {
        this.task = task;
        this.next = next;
        this.limitReached = limitReached;
    }

    @Override
    public void onResult(final TaskResult result) {
        // A null result leaves reward23 unchanged but is still posted, so the next callback hears
        // of it too.
        if (result != null) {
            task.reward23 = result.active;
        }
        TaskExecutor.post(new CoinToastRunnable(this, result));
    }
}
