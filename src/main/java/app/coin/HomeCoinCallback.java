/*
 * Records a non-null result's active flag in the task's reward29 field. It then posts a
 * ListenerDeliverer, so the next callback receives the result, null included, through
 * TaskExecutor.
 */
package app.coin;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.coin.data.TaskResult;

public class HomeCoinCallback implements ResultCallback {
    public final RaldadorManager task;
    public final ResultCallback next;

    public HomeCoinCallback(final RaldadorManager task, final ResultCallback next) {
        this.task = task;
        this.next = next;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result != null) {
            task.reward29 = result.active;
        }
        TaskExecutor.post(new ListenerDeliverer(this, result));
    }
}
