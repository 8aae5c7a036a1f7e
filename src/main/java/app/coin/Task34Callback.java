/*
 * Stores a non-null result's active flag in the manager's reward39 field. It then posts a
 * Task34Runnable with next and the result to TaskExecutor, so null results still reach it.
 */
package app.coin;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.coin.data.TaskResult;

public class Task34Callback implements ResultCallback {
    public final RaldadorManager task;
    public final ResultCallback next;

    public Task34Callback(final RaldadorManager task, final ResultCallback next) {
        this.task = task;
        this.next = next;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result != null) {
            task.reward39 = result.active;
        }
        TaskExecutor.post(new Task34Runnable(this.next, result));
    }
}
