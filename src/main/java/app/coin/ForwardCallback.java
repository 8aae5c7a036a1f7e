/*
 * Result callback that passes every result, null included, to next by posting a CallbackDeliverer
 * through TaskExecutor instead of calling next directly.
 */
package app.coin;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.coin.data.TaskResult;

public class ForwardCallback implements ResultCallback {
    public final ResultCallback next;

    public ForwardCallback(final RaldadorManager task, final ResultCallback next) {
        this.next = next;
    }

    @Override
    public void onResult(final TaskResult result) {
        TaskExecutor.post(new CallbackDeliverer(this, result));
    }
}
