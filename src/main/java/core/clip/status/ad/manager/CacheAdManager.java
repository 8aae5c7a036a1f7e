package core.clip.status.ad.manager;

import app.ad.bean.AdConfigCache;
import app.ad.cache.AdPosCacheMgr;
import app.adsdk.config.AdPosId;
import app.adsdk.config.CacheStatus;
import app.base.AppContext;

/**
 * The cached reward ad of a position as the continue dialog uses it, over the position caches
 * (AdPosCacheMgr): the entry at the head of the position's queue, and a load that first drops
 * entries used up or failed, so the next look finds the fresh one. An entry still loading or
 * loaded is kept and no second load starts.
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

    public void loadCacheAd(AdPosId position) {
        AdPosCacheMgr manager = AdPosCacheMgr.getInstance();
        AdConfigCache head;
        while ((head = manager.peekAdConfig(position)) != null) {
            if (head.getAvailable() && head.status != CacheStatus.CacheFailure
                    && head.status != CacheStatus.CacheInvalidate) {
                return;
            }
            manager.removeAdConfigEntry(position, head);
        }
        manager.preloadAd(AppContext.getContext(), position);
    }
}
