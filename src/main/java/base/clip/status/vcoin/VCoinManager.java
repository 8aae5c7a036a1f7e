package base.clip.status.vcoin;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;

import java.util.HashMap;

import app.clip.status.coin.data.ConfigItem;
import app.coin.ConfigCallback;
import app.coin.ConfigListener;
import app.coin.RaldadorManager;
import app.coin.ResultCallback;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The main screen's view of the coin service (RaldadorManager): loading the coin config with a
 * listener, the tasks by id, whether a task is on or used up today, and the download reward (task
 * "41") claimed when the user comes back to a tab after a download.
 */
public class VCoinManager {

    public static final String TASK_DOWNLOAD = "41";

    private static final VCoinManager INSTANCE = new VCoinManager();

    public static VCoinManager getInstance() {
        return INSTANCE;
    }

    /** The reward-ad task ("54") as the ad reward fetcher read it. */
    public volatile ConfigItem retentionTask;

    /** Set when the server refused the download reward for good today (quota used up). */
    public volatile boolean downloadRewardDisabled;

    /** The loaded config's tasks by id; empty before it loaded. */
    public HashMap<String, ConfigItem> getTasks() {
        return RaldadorManager.getInstance().configMap;
    }

    /** Loads the signed-in user's coin config into RaldadorManager, then tells the listener (null on failure). */
    public void fetchConfig(Context context, final ConfigListener listener) {
        final RaldadorManager manager = RaldadorManager.getInstance();
        NetworkHelper.getRequestClient().add(RaldadorManager.signed(new JsonRequest(Request.Method.GET,
                ApiHost.buildUrl(RaldadorManager.CONFIG_PATH),
                response -> {
                    HashMap<String, ConfigItem> config = manager.parseConfig(response);
                    if (config != null) {
                        new ConfigCallback(manager).onConfigLoaded(config);
                    }
                    if (listener != null) {
                        listener.onConfigLoaded(config);
                    }
                },
                error -> {
                    if (listener != null) {
                        listener.onConfigLoaded(null);
                    }
                })));
    }

    public boolean isTaskOpen(String type) {
        return RaldadorManager.getInstance().isSwitchOn(type);
    }

    public boolean isTaskFinished(String type) {
        return RaldadorManager.getInstance().getTask(type).finished;
    }

    /** The task's switch and today's state. */
    public Task getTask(String type) {
        Task task = new Task();
        task.open = isTaskOpen(type);
        task.finished = isTaskFinished(type);
        return task;
    }

    /** The signed-in user's id, 0 when signed out. */
    public long getUserId() {
        String uid = AccountManager.Holder.INSTANCE.getUserId();
        if (TextUtils.isEmpty(uid)) {
            return 0L;
        }
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Claims the download reward; the callback hears the result (coins paid) on the main thread.
     * A refusal for the day's quota turns the reward off until the next start.
     */
    public void claimDownloadReward(String tab, final ResultCallback callback) {
        RaldadorManager.getInstance().claimCoin(TASK_DOWNLOAD, result -> {
            if (result != null && result.code == RaldadorManager.QUOTA_REACHED) {
                downloadRewardDisabled = true;
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    public static class Task {
        public boolean open;
        public boolean finished;
    }
}
