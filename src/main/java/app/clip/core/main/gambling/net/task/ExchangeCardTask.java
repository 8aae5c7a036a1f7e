package app.clip.core.main.gambling.net.task;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog;

import org.json.JSONException;
import org.json.JSONObject;

import app.coin.RaldadorManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Turns amount rupees (type 2) or game coins (type 3) into coins (POST exchangePath). The
 * listener hears on the UI thread the server's message, the rupees left, the coins gained and the
 * type; a refused or failed exchange comes with type TYPE_FAIL and the reason.
 */
public class ExchangeCardTask implements Runnable {
    public final GamblingNetFetcher fetcher;
    public final long amount;
    public final int type;
    public final GamblingNetFetcher.ExchangeListener listener;

    public ExchangeCardTask(GamblingNetFetcher fetcher, long amount, int type,
                            GamblingNetFetcher.ExchangeListener listener) {
        this.fetcher = fetcher;
        this.amount = amount;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("amount", amount);
            body.put("type", type);
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        fetcher.addRequest(RaldadorManager.signed(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(fetcher.getExchangePath()), body,
                response -> {
                    String message = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");
                    if (response.optInt("ret", -1) != 0 || data == null) {
                        deliver(message, 0, 0, CoinExchangeDialog.TYPE_FAIL);
                    } else {
                        deliver(message, data.optInt("rupee"), data.optInt("coin"), data.optInt("type", type));
                    }
                },
                error -> deliver(String.valueOf(error.getMessage()), 0, 0, CoinExchangeDialog.TYPE_FAIL))));
    }

    private void deliver(String message, int rupee, int coin, int resultType) {
        fetcher.runInUiThread(() -> listener.onExchangeResult(message, rupee, coin, resultType));
    }
}
