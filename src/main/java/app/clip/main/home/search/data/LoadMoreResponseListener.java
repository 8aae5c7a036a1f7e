package app.clip.main.home.search.data;

import com.brinelin.clipstatusvideo.main.search.protocol.SearchNetDataFetcher;

/** Next page of a search (refreshType 0): posts already held are dropped, the rest appended. */
public class LoadMoreResponseListener extends SearchResponseListener {

    public LoadMoreResponseListener(SearchNetDataFetcher fetcher) {
        super(fetcher, 0);
    }
}
