package core.clip.status.main.gambling.widget;

import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import app.ad.bean.AdConfigCache;
import app.adsdk.config.CacheStatus;
import base.basic.core.common.thread.ThreadHelper;

/**
 * Waits (off the main thread) for the continue dialog's ad still loading: checks every
 * SLEEP_INTERVAL ms, up to MAX_TIMEOUT times; a loaded ad is shown on the main thread, a failed
 * load or the timeout falls back to opening the card without an ad.
 */
public class WaitCacheTask implements Runnable {
    public final ContinueDialog dialog;
    public final AdConfigCache cacheAd;
    public final OldAdvertResource adRes;

    public WaitCacheTask(ContinueDialog dialog, AdConfigCache cacheAd, OldAdvertResource adRes) {
        this.dialog = dialog;
        this.cacheAd = cacheAd;
        this.adRes = adRes;
    }

    @Override
    public void run() {
        String reason = "wait cacheAd timeout";
        for (int i = 0; i < ContinueDialog.MAX_TIMEOUT; i++) {
            if (cacheAd.status == CacheStatus.CacheSuccess) {
                ThreadHelper.post(() -> dialog.showCachedAd(cacheAd, adRes));
                return;
            }
            if (cacheAd.status == CacheStatus.CacheFailure) {
                reason = "cacheAd cacheStatus is CacheFailure";
                break;
            }
            try {
                Thread.sleep(ContinueDialog.SLEEP_INTERVAL);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        String why = reason;
        ThreadHelper.post(() -> dialog.reportCacheFallback(cacheAd, why, false));
    }
}
