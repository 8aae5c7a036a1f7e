package app.clip.core.main.gambling.net.task;

import android.app.Activity;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.gambling.widget.CardExpireDialog;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingCardUnlockFetcher;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppContext;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.widget.toast.ToastUtils;
import app.coin.RaldadorManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Unlocks a locked card (POST unlockPath with card, type and num: type 1 pays num coins, any
 * other type is a watched ad). On success the card pages reload (ACTION_REFRESH_PAGE); a refused
 * unlock shows the server's reason, except a card no longer in the round (CARD_GONE: the round
 * ended): that tells the card expired (CardExpireDialog, over the screen on top) and the pages
 * reload for the new round.
 */
public class UnlockCardTask implements Runnable {
    /** The server's answer for a card not in the caller's round. */
    public static final int CARD_GONE = 4202;
    public final GamblingCardUnlockFetcher fetcher;
    public final int card;
    public final int type;
    public final int num;

    public UnlockCardTask(GamblingCardUnlockFetcher fetcher, int card, int type, int num) {
        this.fetcher = fetcher;
        this.card = card;
        this.type = type;
        this.num = num;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("card", card);
            body.put("type", type);
            body.put("num", num);
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        fetcher.addRequest(RaldadorManager.signed(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(fetcher.getUnlockPath()), body,
                response -> fetcher.runInUiThread(() -> {
                    int ret = response.optInt("ret", -1);
                    Activity top = StatusApplication.getTopActivity();
                    if (ret == 0) {
                        CoinRewardTracker.sync(type == 1, false);
                    } else if (ret == CARD_GONE) {
                        if (top != null) {
                            CardExpireDialog.Companion.show(top);
                        }
                        CoinRewardTracker.sync(false, false);
                    } else {
                        ToastUtils.show(AppContext.getContext(), response.optString("msg"), 0, 0);
                    }
                }),
                error -> fetcher.runInUiThread(() -> ToastUtils.showNetworkError(AppContext.getContext())))));
    }
}
