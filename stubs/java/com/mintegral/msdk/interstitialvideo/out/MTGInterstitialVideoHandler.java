// Stand-in for Mintegral's MTGInterstitialVideoHandler: loads one plain campaign through RewardPreloader; show() plays it to the end and closes.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.reward.preload.RewardPreloader;

public class MTGInterstitialVideoHandler implements RewardPreloader.LoadListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final RewardPreloader preloader;
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.preloader = new RewardPreloader(context, placementId, unitId, false);
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        preloader.load(this);
    }

    public boolean isReady() {
        return preloader.hasReady();
    }

    public void show() {
        boolean ready = preloader.takeReady() != null;
        // Unlike the Mintegral SDK, which plays the ad in a full-screen player, this stub shows
        // nothing and fires show, completion, end card and close in one posted task.
        main.post(() -> {
            InterstitialVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onShowFail("not ready");
                return;
            }
            l.onAdShow();
            l.onVideoComplete(placementId, unitId);
            l.onEndcardShow(placementId, unitId);
            l.onAdClose(true);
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
