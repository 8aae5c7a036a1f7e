package core.clip.status.ad.manager;

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import app.ad.bean.AdConfigCache;
import app.ad.cache.AdPosCacheMgr;
import app.ad.task.AdPluginTask;
import app.adsdk.config.AdPosId;
import app.adsdk.config.CacheStatus;
import app.base.AppContext;

/**
 * The cached reward ad of a position as the continue dialog uses it, kept in the position's queue
 * of AdPosCacheMgr: the entry at the head of the queue, and a load that first drops entries used
 * up or failed (so the next look finds the fresh one), then asks the position's ad config and
 * preloads its reward video into the entry (AdPluginTask). An entry still loading or loaded is
 * kept and no second load starts.
 */
public final class CacheAdManager {

    private static final CacheAdManager INSTANCE = new CacheAdManager();

    public static CacheAdManager getInstance() {
        return INSTANCE;
    }

    private CacheAdManager() {
    }

    public AdConfigCache getCacheAd(AdPosId position) {
        return AdPosCacheMgr.getInstance().peekAdConfig(position);
    }

    public void loadCacheAd(final AdPosId position) {
        final AdPosCacheMgr manager = AdPosCacheMgr.getInstance();
        AdConfigCache head;
        while ((head = manager.peekAdConfig(position)) != null) {
            if (head.getAvailable() && head.status != CacheStatus.CacheFailure
                    && head.status != CacheStatus.CacheInvalidate) {
                return;
            }
            manager.removeAdConfigEntry(position, head);
        }
        manager.requestAdConfig(position.posId, new AdConfigNetRequest.AdConfigCallback() {
            @Override
            public void onSuccess(OldAdvertResource adRes) {
                AdConfigCache entry = manager.enqueueAdConfig(adRes, position);
                AdPluginTask.getInstance().preloadCache(AppContext.getContext(), position, entry);
            }

            @Override
            public void onFailure(String message) {
                manager.onLoadFail(message, position);
            }
        });
    }
}
