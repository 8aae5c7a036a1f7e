package core.app.feature.detail.reward;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.brinelin.clipstatusvideo.ui.widget.DraggableLayout;
import com.brinelin.clipstatusvideo.ui.widget.VideoRewardCircleView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.base.common.util.thread.TaskExecutor;
import rx.Observable;
import rx.Subscription;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The detail page's coins for watching (task 47): a draggable ring that fills while the user
 * watches, and pays a round each time it is full (/do), until today's quota is done (/info tells
 * where the day stands). The coins won show on the ring for a moment. Push and personal pages
 * have no ring.
 */
public class RewardHelper implements LifecycleObserver {
    public static final String TASK_PATH = "/coin_task/v1/app/45/type/47/";
    public static final long COINS_SHOWN_SECONDS = 2L;

    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    public String pageFrom;

    public DraggableLayout dragLayout;
    public TextView rewardRaldadorView;
    public ImageView rewardVideoView;
    public View countDownLayout;
    public ImageView gifCircleView;
    public VideoRewardCircleView videoRewardCountDown;
    public ImageView incentiveVideoView;
    public LottieAnimationView animationView;
    public LottieAnimationView largeAnimationView;

    /** The pending hide of the coins won; the page drops it when it closes. */
    public Subscription subscription;

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public boolean isRewardPage() {
        return !TextUtils.equals(pageFrom, "push") && !TextUtils.equals(pageFrom, "message_center")
                && !TextUtils.equals(pageFrom, "personal_center") && !TextUtils.equals(pageFrom, "personal_center_post");
    }

    /** Asks where today's rounds stand and shows or hides the ring accordingly. */
    public void refreshState() {
        if (!isRewardPage()) {
            hideRing();
            return;
        }
        request("info", data -> {
            RewardState.getInstance().update(data);
            if (RewardState.getInstance().isFinished) {
                releaseVideoReward();
            } else {
                startRing();
            }
        });
    }

    /** Guides about the ring only make sense while the ring shows. */
    public boolean canShowGuide() {
        return dragLayout != null && dragLayout.getVisibility() == View.VISIBLE
                && !RewardState.getInstance().isFinished;
    }

    public void startRing() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || dragLayout == null || videoRewardCountDown == null) {
            return;
        }
        dragLayout.setVisibility(View.VISIBLE);
        videoRewardCountDown.setVisibility(View.VISIBLE);
        videoRewardCountDown.setCountDownListener(this::claim);
        videoRewardCountDown.setCurrentProgress(0f);
        videoRewardCountDown.setRemainingTime(RewardState.getInstance().duration);
        videoRewardCountDown.startCountDown();
        RewardState.getInstance().start();
    }

    /** A full ring: the round is paid, then the next round starts or the day is done. */
    public void claim() {
        request("do", data -> {
            RewardState state = RewardState.getInstance();
            state.update(data);
            showCoins(state.lastCoins);
            if (state.isFinished) {
                videoRewardCountDown.showLastStep();
                state.stop();
            } else {
                videoRewardCountDown.repeatStartCountDown(state.duration);
            }
        });
    }

    public void showCoins(long coins) {
        if (rewardRaldadorView == null || coins <= 0) {
            return;
        }
        rewardRaldadorView.setText("+" + coins);
        rewardRaldadorView.setVisibility(View.VISIBLE);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Observable.timer(COINS_SHOWN_SECONDS, TimeUnit.SECONDS)
                .subscribe(tick -> TaskExecutor.post(() -> rewardRaldadorView.setVisibility(View.GONE)),
                        error -> {
                        });
    }

    /** A tap on the ring opens nothing of its own; it only tells the ring is there to be watched. */
    public void onLayoutClick(Activity activity, View view) {
        if (!RewardState.getInstance().isFinished && videoRewardCountDown != null
                && videoRewardCountDown.getVisibility() != View.VISIBLE) {
            refreshState();
        }
    }

    /** Stores where the user dragged the ring to. */
    public void saveLocation() {
        if (dragLayout != null) {
            dragLayout.saveViewLocation(ViewLocationHolder.getSavedLocation());
        }
    }

    public void onPause() {
        if (videoRewardCountDown != null && videoRewardCountDown.getVisibility() == View.VISIBLE) {
            videoRewardCountDown.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (videoRewardCountDown != null && videoRewardCountDown.getVisibility() == View.VISIBLE) {
            videoRewardCountDown.resume();
        }
    }

    /** The ring stops and goes away (the day's rounds are done, or the page closes). */
    public void releaseVideoReward() {
        if (videoRewardCountDown != null) {
            videoRewardCountDown.release();
        }
        hideRing();
        RewardState.getInstance().stop();
    }

    public void hideRing() {
        if (dragLayout != null) {
            dragLayout.setVisibility(View.GONE);
        }
    }

    public interface DataCallback {
        void onData(JSONObject data);
    }

    /** info or do of task 47; a refusal or a failure leaves the ring as it is. */
    public void request(String action, DataCallback callback) {
        JsonRequest request = new JsonRequest(Request.Method.GET, ApiHost.buildUrl(TASK_PATH + action),
                response -> {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (response.optInt("ret", -1) == 0) {
                        callback.onData(response.optJSONObject("data"));
                    } else if (response.optJSONObject("data") != null) {
                        // A refused round (today's quota is used up) ends the ring.
                        RewardState.getInstance().update(response.optJSONObject("data"));
                        if (RewardState.getInstance().isFinished) {
                            releaseVideoReward();
                        }
                    }
                },
                error -> {
                });
        request.setTag(this);
        NetworkHelper.getRequestClient().add(request);
    }
}
