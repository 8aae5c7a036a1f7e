// Stand-in for Mintegral's MTGRewardVideoHandler: loads one plain campaign through RewardPreloader; show() plays it to the end and reports the reward.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.reward.preload.RewardPreloader;

public class MTGRewardVideoHandler implements RewardPreloader.LoadListener {
    /** The reward set for the unit on the ad platform; a plain one here. */
    static final String REWARD_NAME = "coin";
    static final float REWARD_AMOUNT = 1f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RewardPreloader preloader;
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.preloader = new RewardPreloader(context, placementId, unitId, true);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        preloader.load(this);
    }

    public boolean isReady() {
        return preloader.hasReady();
    }

    public void show(String unitId) {
        boolean ready = preloader.takeReady() != null;
        // The argument is ignored, and no player opens: show, completion, end card and close with
        // the fixed reward run in one posted task, unlike the Mintegral SDK's full-screen ad.
        main.post(() -> {
            RewardVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onShowFail("not ready");
                return;
            }
            l.onAdShow();
            l.onVideoComplete(placementId, this.unitId);
            l.onEndcardShow(placementId, this.unitId);
            l.onAdClose(true, REWARD_NAME, REWARD_AMOUNT);
        });
    }

    @Override
    public void onLoadSuccess() {
        if (listener != null) {
            listener.onLoadSuccess(placementId, unitId);
            listener.onVideoLoadSuccess(placementId, unitId);
        }
    }

    @Override
    public void onLoadFailed(String message) {
        if (listener != null) {
            listener.onVideoLoadFail(message);
        }
    }
}
