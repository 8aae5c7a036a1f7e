package app.video.clip.main.reward.task;

import android.content.SharedPreferences;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.video.net.VideoRewardFetcher;

import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Reads the video-watch coin task's state of today (GET infoUrl) into the video reward
 * preferences (the file the reward circle reads): the seconds one circle takes, whether today's
 * quota is used up, and the server's day number. A failed request changes nothing.
 */
public class FetchInfoTask implements Runnable {

    public static final String PREFS_NAME = "preference_video_reward";
    public static final String KEY_DURATION = "key_reward_duration";
    public static final String KEY_FINISHED = "key_reward_finished";
    public static final String KEY_INFO_DAY = "key_reward_info_day";

    public final VideoRewardFetcher fetcher;

    public FetchInfoTask(VideoRewardFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        fetcher.addRequest(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(fetcher.getInfoUrl()),
                response -> {
                    if (response.optInt("ret", response.optInt("code", -1)) != 0) {
                        return;
                    }
                    VideoRewardFetcher.RewardInfo info = VideoRewardFetcher.RewardInfo.fromJson(response);
                    SharedPreferences.Editor editor =
                            new CoinStorage(AppContext.getContext(), PREFS_NAME).preferences.edit();
                    if (info.getDuration() > 0) {
                        editor.putInt(KEY_DURATION, info.getDuration());
                    }
                    editor.putBoolean(KEY_FINISHED, info.getFinished());
                    editor.putInt(KEY_INFO_DAY, info.getZero());
                    editor.apply();
                },
                error -> {
                }));
    }
}
