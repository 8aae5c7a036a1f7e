package app.coin;

import app.clip.status.coin.data.TaskResult;

/**
 * Hears the result of a coin task request (null when the request failed).
 */
public interface ResultCallback {
    void onResult(TaskResult result);
}
