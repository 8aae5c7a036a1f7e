/*
 * Pairs a search result with its callback so the helper can queue the delivery as one Runnable; T
 * is what the request yields, such as a list of words or hot-word items.
 */
package app.clip.video.module.search;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

/** Delivers a search answer to its callback (posted to the UI thread). */
public class NotifySuccessTask<T> implements Runnable {
    public final SearchNetworkHelper helper;
    public final SearchNetworkHelper.SearchCallback<T> callback;
    public final T content;

    public NotifySuccessTask(SearchNetworkHelper helper, SearchNetworkHelper.SearchCallback<T> callback, T content) {
        this.helper = helper;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void run() {
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onSuccess(content);
        }
    }
}
