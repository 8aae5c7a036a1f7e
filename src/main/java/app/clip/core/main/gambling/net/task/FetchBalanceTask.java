package app.clip.core.main.gambling.net.task;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;

import org.json.JSONObject;

import app.coin.RaldadorManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Reads the balances again (GET balancePath): the listener hears the game coins and rupees on the
 * UI thread. A failed or refused request reports nothing, so the screen keeps what it shows.
 */
public class FetchBalanceTask implements Runnable {
    public final GamblingNetFetcher fetcher;
    public final GamblingNetFetcher.BalanceListener listener;

    public FetchBalanceTask(GamblingNetFetcher fetcher, GamblingNetFetcher.BalanceListener listener) {
        this.fetcher = fetcher;
        this.listener = listener;
    }

    @Override
    public void run() {
        fetcher.addRequest(RaldadorManager.signed(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(fetcher.getBalancePath()),
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    if (response.optInt("ret", -1) != 0 || data == null) {
                        return;
                    }
                    long coins = data.optLong("diamond_total");
                    float rupees = (float) data.optDouble("rupee_total", 0);
                    fetcher.runInUiThread(() -> listener.onBalance(coins, rupees));
                },
                error -> {
                })));
    }
}
