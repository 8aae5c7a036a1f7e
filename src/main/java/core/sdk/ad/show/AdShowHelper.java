package core.sdk.ad.show;

import com.xl.oversea.ad.common.bean.entitiy.ShowEntity;

import app.ad.bean.AdConfigCache;
import app.ad.task.AdPluginTask;
import app.adsdk.config.AdPosId;

/**
 * The show parameters of a cached ad: its position (null when the entry has no loaded ad, and the
 * ad then shows with the position's own).
 */
public final class AdShowHelper {

    private AdShowHelper() {
    }

    public static ShowEntity buildShowParams(AdConfigCache cacheAd) {
        AdPluginTask task = cacheAd == null ? null : cacheAd.getRewardAd();
        AdPosId position = task == null ? null : task.getAdPosId();
        return position == null ? null : new ShowEntity(position.posId);
    }
}
