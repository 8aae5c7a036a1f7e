package app.coin;

import android.text.TextUtils;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.clip.main.coin.reward.RaldadorRequest;
import app.clip.status.coin.data.ConfigItem;
import app.clip.status.coin.data.TaskResult;
import app.clip.status.coin.state.ConfigHelper;
import app.coin.model.ShareRewardResult;
import app.base.common.util.thread.TaskExecutor;
import app.sdk.account.AccountManager;
import core.app.feature.coin.model.VcoinRequest;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The coin ("raldador") service. It loads the coin config of the signed-in user
 * (/coin_task/v1/app/45/config: every task's settings by id, and whether a phone is bound) on
 * first use and again after each login or account change, answers the switches and amounts the
 * screens show, keeps today's state of each task, and sends the task requests
 * (/coin_task/v1/app/45/type/{type}/do) whose results reach the caller through the app.coin
 * callbacks.
 *
 * Task ids: "7" master switch, "1" publish, "6" share a video, "52" share one's own post, "23"
 * edit profile, "28" timed watching, "34"-"36" the three browse tiers, "29" and "37" shares from
 * the magic page, "38" push gift, "46" magic ad click, "54" reward-ad dialog.
 */
public class RaldadorManager {
    public static final String CONFIG_PATH = "/coin_task/v1/app/45/config";
    public static final String TASK_PATH = "/coin_task/v1/app/45/type/";
    public static final String BALANCE_PATH = "/coin_task/v1/app/45/card/balance";
    /** The server's answer when today's quota of a task is used up. */
    public static final int QUOTA_REACHED = 4101;

    private static volatile RaldadorManager instance;

    public volatile HashMap<String, ConfigItem> configMap = new HashMap<>();
    public volatile boolean configLoaded;
    public int retryCount;

    // Whether each task can still pay: from the config, then from each request's answer (a
    // task whose quota is used up today pays no more, whatever its flag says).
    public volatile boolean reward1;
    public volatile boolean reward6;
    public volatile boolean reward23;
    public volatile boolean reward28;
    public volatile boolean reward29;
    public volatile boolean reward34;
    public volatile boolean reward35;
    public volatile boolean reward36;
    public volatile boolean reward37;
    public volatile boolean reward38;
    public volatile boolean reward39;
    public volatile boolean reward41;
    public volatile boolean reward52;

    public final TaskRequester taskRequester = new TaskRequester();
    public final TaskRequester requester = taskRequester;
    public final TaskRequester requestClient = taskRequester;

    private final HashMap<String, TaskState> tasks = new HashMap<>();
    /** Posts whose share already paid (task "6" for others' posts, "52" for one's own). */
    private final HashSet<String> sharedIds = new HashSet<>();
    private final HashSet<String> sharedPostIds = new HashSet<>();
    private final NetworkHelper network = new NetworkHelper();
    private volatile boolean phoneBound;
    private volatile String countryCode = "";

    /** Today's state of one task: how often it was done, and whether its quota is used up. */
    public static class TaskState {
        public int value;
        public boolean finished;
    }

    /** The answer to a balance query: whether it succeeded, and the bound phone's country code. */
    public static class BalanceResult {
        public boolean success;
        public String countryCode;
    }

    public interface BalanceCallback {
        void onResult(BalanceResult result);
    }

    public static RaldadorManager getInstance() {
        if (instance == null) {
            boolean created = false;
            synchronized (RaldadorManager.class) {
                if (instance == null) {
                    instance = new RaldadorManager();
                    created = true;
                }
            }
            if (created) {
                AccountManager.Holder.INSTANCE.addAccountListener(new RefreshCallback(instance));
                AccountManager.Holder.INSTANCE.addListener(new LoginCompletedListener(instance));
                instance.loadConfig();
            }
        }
        return instance;
    }

    /** Loads the config again from scratch (after a login or an account change). */
    public static void refresh(RaldadorManager manager) {
        manager.retryCount = 0;
        manager.loadConfig();
    }

    /** Fetches the coin config; ConfigCallback stores it, or retries up to three times. */
    public void loadConfig() {
        final ConfigListener listener = new ConfigCallback(this);
        network.addRequest(signed(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(CONFIG_PATH),
                response -> listener.onConfigLoaded(parseConfig(response)),
                error -> listener.onConfigLoaded(null))));
    }

    /** The tasks of a config answer by id, or null for a refused one; keeps the task states. */
    public HashMap<String, ConfigItem> parseConfig(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null || response.optInt("ret", -1) != 0) {
            return null;
        }
        phoneBound = data.optBoolean("phone_bound");
        countryCode = data.optString("country_code");
        HashMap<String, ConfigItem> config = new HashMap<>();
        JSONObject items = data.optJSONObject("tasks");
        if (items == null) {
            return config;
        }
        synchronized (tasks) {
            tasks.clear();
            for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject o = items.optJSONObject(id);
                if (o == null) {
                    continue;
                }
                ConfigItem item = new ConfigItem();
                item.value = o.optBoolean("value");
                item.version = o.optInt("version");
                item.limit = o.optLong("limit");
                item.coin = o.optLong("coin");
                item.times = o.optInt("times");
                item.minutes = o.optInt("minutes");
                item.count = o.optInt("count");
                item.highlightIndex = o.optInt("highlight_index");
                config.put(id, item);
                TaskState state = new TaskState();
                state.value = o.optInt("done");
                state.finished = o.optBoolean("finished");
                tasks.put(id, state);
            }
        }
        return config;
    }

    /** Today's state of the task; a task not met yet starts at zero. */
    public TaskState getTask(String type) {
        synchronized (tasks) {
            TaskState state = tasks.get(type);
            if (state == null) {
                state = new TaskState();
                tasks.put(type, state);
            }
            return state;
        }
    }

    /** A new day: every task starts over and may pay again as far as the config allows. */
    public void resetTasks() {
        synchronized (tasks) {
            tasks.clear();
        }
        if (configLoaded) {
            new ConfigCallback(this).onConfigLoaded(configMap);
        }
    }

    public ConfigItem getConfigItem(String type) {
        return configMap.get(type);
    }

    public ConfigItem getConfig(String type) {
        return getConfigItem(type);
    }

    private long coins(String type) {
        ConfigItem item = getConfigItem(type);
        return item == null ? 0L : item.coin;
    }

    /** Coins are on at all (master switch "7" of a loaded config). */
    private boolean on() {
        return configLoaded && ConfigHelper.isEnabled();
    }

    // Publishing ("1").
    public boolean isEnabled() {
        return on() && reward1 && !getTask("1").finished;
    }

    public boolean isCoinRewardEnabled() {
        return isEnabled();
    }

    public boolean isCoinVisible() {
        return isEnabled();
    }

    public boolean isPublishCoinEnabled() {
        return isEnabled();
    }

    public long getPublishRewardCoins() {
        return coins("1");
    }

    public long getCoinCount() {
        return coins("1");
    }

    /** The task is on and today's quota is not used up. */
    public boolean isAdAvailable(String type) {
        ConfigItem item = getConfigItem(type);
        return on() && item != null && item.value && !getTask(type).finished;
    }

    // Editing the profile ("23").
    public boolean isRaldadorVisible() {
        return on() && reward23 && !getTask("23").finished;
    }

    // Shares from the magic page ("29", "37").
    public boolean isShareTaskAvailable() {
        return on() && reward29 && !getTask("29").finished;
    }

    public long getShareTaskCoins() {
        return coins("29");
    }

    public boolean isShareVideoTaskAvailable() {
        return on() && reward37 && !getTask("37").finished;
    }

    public long getShareVideoTaskCoins() {
        return coins("37");
    }

    // Sharing posts ("6" others' posts, "52" one's own).
    public boolean isShareEnabled() {
        return on() && reward6;
    }

    public boolean canGetShareReward(String publishId) {
        synchronized (sharedIds) {
            return isShareEnabled() && !getTask("6").finished && !TextUtils.isEmpty(publishId)
                    && !sharedIds.contains(publishId);
        }
    }

    public long getShareRewardCoins() {
        return coins("6");
    }

    public boolean canGetPostShareReward(String publishId) {
        synchronized (sharedIds) {
            return on() && reward52 && !getTask("52").finished && !TextUtils.isEmpty(publishId)
                    && !sharedPostIds.contains(publishId);
        }
    }

    public long getPostShareRewardCoins() {
        return coins("52");
    }

    /**
     * Reports a shared video for coins ("6"), once per post. The callback hears on the main
     * thread whether coins were paid, or whether today's limit was already reached; null when
     * the request failed.
     */
    public void reportShare(final String publishId, final ShareRewardResult.Callback callback) {
        if (!canGetShareReward(publishId)) {
            final boolean limit = getTask("6").finished;
            TaskExecutor.post(() -> callback.onResult(new ShareRewardResult(false, limit, 0L)));
            return;
        }
        JSONObject body = new JSONObject();
        put(body, "resource_id", publishId);
        doTask("6", body, result -> {
            ShareRewardResult answer = null;
            if (result != null) {
                if (result.success) {
                    synchronized (sharedIds) {
                        sharedIds.add(publishId);
                    }
                }
                reward6 = result.active;
                answer = new ShareRewardResult(result.success,
                        result.code == QUOTA_REACHED || (result.success && result.completed), result.coins);
            }
            final ShareRewardResult delivered = answer;
            TaskExecutor.post(() -> callback.onResult(delivered));
        });
    }

    // Push gift ("38").
    public boolean isRewardEnabled() {
        return on() && reward38 && !getTask("38").finished;
    }

    // The detail page's countdown: timed watching ("28") or the browse tiers ("34"-"36").
    public boolean isCountDownEnabled() {
        return on() && reward28;
    }

    public boolean isEntryEnabled() {
        return on() && reward34;
    }

    public boolean isPlayEnabled() {
        return on() && (reward35 || reward36);
    }

    /** Task "28" is configured: the page pays per minute watched instead of per tier. */
    public boolean isTimedMode() {
        ConfigItem item = getConfigItem("28");
        return item != null && item.value;
    }

    public long getCoinPerMinute() {
        return coins("28");
    }

    /** The first tier is running. */
    public boolean isPlanOne() {
        return !getTask("34").finished;
    }

    /** The first tier is done, the second running. */
    public boolean isPlanTwo() {
        return getTask("34").finished && !getTask("35").finished;
    }

    /** The first two tiers are done, the third running. */
    public boolean isPlanThree() {
        return getTask("34").finished && getTask("35").finished && !getTask("36").finished;
    }

    public long getCoinsTier1() {
        return coins("34");
    }

    public long getCoinsTier2() {
        return coins("35");
    }

    public long getCoinsTier3() {
        return coins("36");
    }

    public long getCoinA() {
        return coins("34");
    }

    public long getCoinB() {
        return coins("35");
    }

    public long getCoinC() {
        return coins("36");
    }

    /** Claims the coins of a countdown task ("28", "34"-"36") once it has run out. */
    public void claimCoin(String type, ResultCallback callback) {
        ResultCallback wrapped;
        switch (type) {
            case "28":
                wrapped = new Task28Callback(this, callback);
                break;
            case "34":
                wrapped = new Task34Callback(this, callback);
                break;
            case "35":
                wrapped = new Task35Callback(this, callback);
                break;
            case "36":
                wrapped = new Task36Callback(this, callback);
                break;
            default:
                wrapped = new ForwardCallback(this, callback);
                break;
        }
        doTask(type, new JSONObject(), wrapped);
    }

    /** The magic page's ad click ("46"); vipType "1" for an ad on the video screen. */
    public void request(String type, String vipType, ResultCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "vip_type", vipType);
        doTask(type, body, new ForwardCallback(this, callback));
    }

    /** Switch of a task (e.g. "54", the reward-ad dialog): on in the config. */
    public boolean isSwitchOn(String type) {
        ConfigItem item = getConfigItem(type);
        return on() && item != null && item.value;
    }

    /** The task's quota for today is used up. */
    public boolean isSwitchOff(String type) {
        return getTask(type).finished;
    }

    /** Hands a result to the callback on the main thread. */
    public void dispatchResult(final ResultCallback callback, final TaskResult result) {
        TaskExecutor.post(() -> callback.onResult(result));
    }

    // The account the coins belong to.
    public boolean isLogin() {
        return AccountManager.Holder.INSTANCE.isLoggedIn();
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /** Asks the server for the coin balance; the answer carries the bound phone's country code. */
    public void queryBalance(final BalanceCallback callback) {
        network.addRequest(signed(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(BALANCE_PATH),
                response -> {
                    BalanceResult result = new BalanceResult();
                    result.success = response.optInt("ret", -1) == 0;
                    JSONObject data = response.optJSONObject("data");
                    result.countryCode = data == null ? countryCode : data.optString("country_code", countryCode);
                    callback.onResult(result);
                },
                error -> callback.onResult(null))));
    }

    /**
     * POSTs the task's "do"; the result (null when no answer came) goes to the callback on the
     * network's delivery thread, after today's state of the task is stored.
     */
    void doTask(final String type, JSONObject body, final ResultCallback callback) {
        network.addRequest(signed(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(TASK_PATH + type + "/do"), body,
                response -> {
                    TaskResult result = TaskResult.parse(response);
                    if (result.success || result.code == QUOTA_REACHED) {
                        TaskState state = getTask(type);
                        state.value = result.count;
                        state.finished = result.completed;
                    }
                    callback.onResult(result);
                },
                error -> callback.onResult(null))));
    }

    /** The request with the signed-in user's token, so the server answers for that user. */
    public static JsonRequest signed(JsonRequest request) {
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers = new HashMap<>();
            request.headers.put("token", token);
        }
        return request;
    }

    private static void put(JSONObject body, String name, String value) {
        try {
            body.put(name, value == null ? "" : value);
        } catch (JSONException ignored) {
            // put only fails for a null name
        }
    }

    /** Sends the coin task requests of the screens; each reports to its callback. */
    public class TaskRequester {
        /** A task with a push id ("38"). */
        public void request(String type, VcoinRequest request, ResultCallback callback) {
            JSONObject body = new JSONObject();
            if (request != null && request.pushId != null) {
                put(body, "push_id", request.pushId);
            }
            doTask(type, body, callback);
        }

        /** A task without parameters (shares "29", "37"). */
        public void submitTask(String type, VcoinRequest request, ResultCallback callback) {
            request(type, request, callback);
        }

        /** The publish task ("1") for a post just published. */
        public void requestRaldador(String type, RaldadorRequest request, ResultCallback callback) {
            JSONObject body = new JSONObject();
            put(body, "publish_id", request.publishId);
            doTask(type, body, callback);
        }
    }
}
