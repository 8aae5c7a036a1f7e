package app.clip.core.main.gambling.net.task;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;

import app.coin.RaldadorManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Loads this round's cards with the balances, rates and expiry (GET listPath). The listener hears
 * the parsed answer on the UI thread, or null when no answer came.
 */
public class FetchCardListTask implements Runnable {
    public final GamblingNetFetcher fetcher;
    public final GamblingNetFetcher.CardsListener listener;

    public FetchCardListTask(GamblingNetFetcher fetcher, GamblingNetFetcher.CardsListener listener) {
        this.fetcher = fetcher;
        this.listener = listener;
    }

    @Override
    public void run() {
        fetcher.addRequest(RaldadorManager.signed(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(fetcher.getListPath()),
                response -> deliver(GamblingNetFetcher.CardListResponse.Companion.parse(response)),
                error -> deliver(null))));
    }

    private void deliver(GamblingNetFetcher.CardListResponse response) {
        if (listener != null) {
            fetcher.runInUiThread(() -> listener.onCards(response));
        }
    }
}
