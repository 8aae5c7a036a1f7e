package base.clip.status.ad.loader;

import android.content.Context;

import app.adsdk.config.AdPosId;
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity;
import com.xl.oversea.ad.middleware.OkAd;

/**
 * Loads the reward video the status maker plays before making a status (position ENJOY_STATUS),
 * so it is ready when the user opens a template; nothing when one is waiting already.
 */
public final class TemplateAdLoader {

    private TemplateAdLoader() {
    }

    public static void preload(Context context) {
        String posId = AdPosId.ENJOY_STATUS.posId;
        if (context == null || OkAd.checkAdAvailable(posId)) {
            return;
        }
        OkAd.startLoad(context, new LoadEntity(posId), null);
    }
}
