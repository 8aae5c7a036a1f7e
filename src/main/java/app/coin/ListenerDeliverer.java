/*
 * Runnable posted by HomeCoinCallback. When run, it passes its stored result to that callback's
 * next listener, and skips delivery if next is null.
 */
package app.coin;

import app.clip.status.coin.data.TaskResult;

public class ListenerDeliverer implements Runnable {
    public final HomeCoinCallback callback;
    public final TaskResult result;

    public ListenerDeliverer(HomeCoinCallback callback, TaskResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback.next != null) {
            callback.next.onResult(result);
        }
    }
}
