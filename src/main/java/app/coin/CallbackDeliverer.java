/*
 * Runnable that, when run, hands its stored TaskResult to the given ForwardCallback's next
 * callback, so delivery happens on whichever thread executes it.
 */
package app.coin;

import app.clip.status.coin.data.TaskResult;

public class CallbackDeliverer implements Runnable {
    public final ForwardCallback callback;
    public final TaskResult result;

    public CallbackDeliverer(ForwardCallback callback, TaskResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Delivery is skipped when next is null; a null result is still passed on.
        if (callback.next != null) {
            callback.next.onResult(result);
        }
    }
}
