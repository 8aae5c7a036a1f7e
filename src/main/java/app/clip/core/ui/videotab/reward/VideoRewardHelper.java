package app.clip.core.ui.videotab.reward;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest;
import com.brinelin.clipstatusvideo.main.video.net.VideoRewardFetcher;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import app.adsdk.config.AdPosId;
import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;
import app.video.clip.main.reward.task.FetchInfoTask;

/**
 * The video tab's coin reward state, shared with the video reward preferences (same file and
 * keys): the circles filled today (browseRewardKey), the server's day number of the last reward
 * (crossDayKey), the seconds one circle takes (timeoutSeconds, from the task's info), where gift
 * videos come (startPosition and every interval + 1 circles after it; interval -1 never, 0
 * always, from the reward ad's position config), and closed, set once today's rewards are over
 * (a reward request was refused for good, or the task's info says so; the info of a new day
 * opens them again).
 */
public final class VideoRewardHelper implements AdConfigNetRequest.AdConfigCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

    public interface RewardCallback {
        /** rewardState is the server's code (0 paid, 4101-4104 over for good), -1 without answer. */
        void onResult(RewardModel rewardModel, int rewardState);
    }

    public final String browseRewardKey = "key_browse_video_reward";
    public final String crossDayKey = "key_cross_day";

    public final CoinStorage prefs = new CoinStorage(AppContext.getContext(), FetchInfoTask.PREFS_NAME);

    public boolean closed = false;
    public int timeoutSeconds;
    public int interval = -1;
    public int startPosition = 0;

    /** The one helper, also under the name the video tab reads it by. */
    public static final VideoRewardHelper Companion = new VideoRewardHelper();

    private VideoRewardHelper() {
        timeoutSeconds = prefs.getInt(FetchInfoTask.KEY_DURATION, 60);
        // As the last info read left it; the next read changes it when the day has changed.
        closed = prefs.preferences.getBoolean(FetchInfoTask.KEY_FINISHED, false);
        prefs.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public static VideoRewardHelper getMInstance() {
        return Companion;
    }

    /** Reads today's task state and the gift positions again. */
    public void refreshRewardState() {
        new VideoRewardFetcher("VideoRewardHelper").fetchInfo();
        requestAdConfig();
    }

    public void requestAdConfig() {
        new AdConfigNetRequest("VideoRewardHelper").fetchAdConfig(AdPosId.VIDEO_PAGE.getId(), "0", this);
    }

    /** The server's day number of the last reward, -1 before any. */
    public int getCrossDayZero() {
        return prefs.getInt(crossDayKey, -1);
    }

    /**
     * Asks for one reward (mode 0 the coin circle, 1 the gift video) with the circles counted so
     * far; a paid one also goes to RewardEventBus.
     */
    public void fetchRewardVideo(int mode, RewardCallback callback) {
        int count = prefs.getInt(browseRewardKey, 0);
        new VideoRewardFetcher("VideoRewardHelper").requestReward(count, mode, (result, todayCount) -> {
            RewardModel model = RewardModel.from(result);
            if (model.mSuccess) {
                RewardEventBus.Holder.INSTANCE.post(model);
            }
            if (result.code >= 4101 && result.code <= 4104) {
                closed = true;
            }
            callback.onResult(model, result.code);
        });
    }

    /** The reward ad's position config: skipDelay is the gift interval, animationType + 1 the first. */
    @Override
    public void onSuccess(OldAdvertResource adRes) {
        if (adRes == null || adRes.getDisplayConfig() == null) {
            return;
        }
        interval = adRes.getDisplayConfig().getSkipDelay();
        startPosition = adRes.getDisplayConfig().getAnimationType() + 1;
    }

    @Override
    public void onFailure(String message) {
        // The gift positions stay as they were.
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, FetchInfoTask.KEY_DURATION)) {
            timeoutSeconds = sharedPreferences.getInt(key, timeoutSeconds);
        } else if (TextUtils.equals(key, FetchInfoTask.KEY_FINISHED)) {
            // Each info read says whether today's rewards are over (a new day opens them again).
            closed = sharedPreferences.getBoolean(key, closed);
        }
    }
}
