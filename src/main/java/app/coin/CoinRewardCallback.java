package app.coin;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.coin.data.TaskResult;

/**
 * The result of the push-gift coin task ("38") from the detail page: the manager keeps whether
 * the task is still open, and the result (possibly null) reaches next on the main thread.
 */
public class CoinRewardCallback implements ResultCallback {
    public final RaldadorManager task;
    public final ResultCallback next;

    public CoinRewardCallback(final RaldadorManager task, final ResultCallback next) {
        this.task = task;
        this.next = next;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result != null) {
            task.reward38 = result.active;
        }
        TaskExecutor.post(() -> {
            if (next != null) {
                next.onResult(result);
            }
        });
    }
}
