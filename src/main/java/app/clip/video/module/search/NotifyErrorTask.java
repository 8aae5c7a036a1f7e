/*
 * Holds a search failure's message with its callback until run, so the helper can queue the
 * delivery as one Runnable; the message may be a server msg or a stringified request error.
 */
package app.clip.video.module.search;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

/** Delivers a search failure's message to its callback (posted to the UI thread). */
public class NotifyErrorTask<T> implements Runnable {
    public final SearchNetworkHelper helper;
    public final SearchNetworkHelper.SearchCallback<T> callback;
    public final String message;

    public NotifyErrorTask(SearchNetworkHelper helper, SearchNetworkHelper.SearchCallback<T> callback, String message) {
        this.helper = helper;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        // With a null callback, run does nothing and the message is dropped.
        if (callback != null) {
            callback.onError(message);
        }
    }
}
