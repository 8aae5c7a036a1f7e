package app.video.clip.main.reward.task;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.main.video.net.VideoRewardFetcher;

import org.json.JSONException;
import org.json.JSONObject;

import app.clip.status.coin.data.TaskResult;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

/**
 * Asks the video-watch coin task to pay (POST doUrl with the circles the user has filled, count,
 * and the reward kind, mode: 0 the coin circle, 1 the gift video). The listener gets the answer on
 * the UI thread, with today's count; a request that fails gets a failed result and count -1.
 */
public class RequestRewardTask implements Runnable {

    public final VideoRewardFetcher fetcher;
    public final int count;
    public final int mode;
    public final VideoRewardFetcher.OnRewardListener listener;

    public RequestRewardTask(VideoRewardFetcher fetcher, int count, int mode,
                             VideoRewardFetcher.OnRewardListener listener) {
        this.fetcher = fetcher;
        this.count = count;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("count", count);
            body.put("mode", mode);
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        fetcher.addRequest(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(fetcher.getDoUrl()), body,
                response -> {
                    TaskResult result = TaskResult.parse(response);
                    VideoRewardFetcher.runOnUi(fetcher, () -> listener.onReward(result, result.count));
                },
                error -> VideoRewardFetcher.runOnUi(fetcher,
                        () -> listener.onReward(TaskResult.failure(String.valueOf(error)), -1))));
    }
}
