package app.coin;

import app.clip.status.coin.data.TaskResult;

/**
 * Hands the result of a coin task request (possibly null) to the caller's callback on the main
 * thread, after Task37Callback has stored what it keeps of it.
 */
public class Task37Runnable implements Runnable {
    public final ResultCallback next;
    public final TaskResult result;

    public Task37Runnable(ResultCallback next, TaskResult result) {
        this.next = next;
        this.result = result;
    }

    @Override
    public void run() {
        if (next != null) {
            next.onResult(result);
        }
    }
}
