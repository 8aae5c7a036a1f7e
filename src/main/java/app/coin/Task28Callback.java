/*
 * On a non-null result, stores its active flag in reward28 and its count as the value of the
 * manager's task "28". It then posts a Task28Runnable carrying next and the result, so null
 * results are still delivered.
 */
package app.coin;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.coin.data.TaskResult;

public class Task28Callback implements ResultCallback {
    public final RaldadorManager task;

    public final ResultCallback next;

    public Task28Callback(final RaldadorManager task, final ResultCallback next) {
        this.task = task;
        this.next = next;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result != null) {
            task.reward28 = result.active;
            task.getTask("28").value = result.count;
        }
        TaskExecutor.post(new Task28Runnable(this.next, result));
    }
}
