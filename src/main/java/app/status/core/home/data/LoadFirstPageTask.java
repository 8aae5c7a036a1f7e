package app.status.core.home.data;

import android.text.TextUtils;

import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the feed's saved first page while its list is still empty (mode 0), so the tab is not
 * blank before the network answers. Without a saved page nothing is shown.
 */
public class LoadFirstPageTask extends FeedPageRequest {

    public LoadFirstPageTask(HomeNetDataFetcher fetcher) {
        super(fetcher);
    }

    @Override
    public void run() {
        String saved = fetcher.homeStorage.getResponse();
        if (TextUtils.isEmpty(saved) || !fetcher.resources.isEmpty()) {
            return;
        }
        try {
            HomeNetDataFetcher.HomeResponse response = parse(new JSONObject(saved));
            if (response.isSuccess() && response.items != null) {
                fetcher.resources.addAll(response.items);
                fetcher.itemCount = fetcher.resources.size();
                fetcher.notifyListResponse(response, fetcher.resources, MODE_CACHE);
            }
        } catch (JSONException e) {
            fetcher.homeStorage.saveResponse("");
        }
    }
}
