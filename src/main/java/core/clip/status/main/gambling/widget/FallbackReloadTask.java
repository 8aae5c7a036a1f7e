package core.clip.status.main.gambling.widget;

import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog;

import app.ad.bean.AdConfigCache;

/**
 * The continue dialog's fallback when no ad can be shown: the card page opens all the same, told
 * whether an ad was shown before it (isShowBeforeRewardAd; null counts as not).
 */
public class FallbackReloadTask implements Runnable {
    public final ContinueDialog dialog;
    public final AdConfigCache cacheAd;
    public final String reason;
    public final Boolean isShowBeforeRewardAd;

    public FallbackReloadTask(ContinueDialog dialog, AdConfigCache cacheAd, String reason, Boolean isShowBeforeRewardAd) {
        this.dialog = dialog;
        this.cacheAd = cacheAd;
        this.reason = reason;
        this.isShowBeforeRewardAd = isShowBeforeRewardAd;
    }

    @Override
    public void run() {
        dialog.reportJump(Boolean.TRUE.equals(isShowBeforeRewardAd));
    }
}
