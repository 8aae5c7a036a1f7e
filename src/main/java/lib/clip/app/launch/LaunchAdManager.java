package lib.clip.app.launch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.adsdk.config.AdPosId;
import app.base.AppContext;

import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.inmobi.ads.InMobiNative;
import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.adres.ContentBean;
import com.xl.oversea.ad.common.bean.adres.ShowConfigBean;
import com.xl.oversea.ad.common.bean.adres.SlaveBean;
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity;
import com.xl.oversea.ad.common.callback.AdBizCallback;
import com.xl.oversea.ad.middleware.OkAd;

import java.util.ArrayList;

/**
 * The launch (splash) ad. The start page position is loaded through the ad middleware (OkAd); the
 * advert of the node that loaded is turned into the poster form the splash shows
 * (OldAdvertResource: image, click link, countdown config). A load that answers neither way within
 * LOAD_TIMEOUT_MS counts as failed, so the splash never waits on the network.
 */
public class LaunchAdManager {

    public static final long LOAD_TIMEOUT_MS = 3000L;

    public static class Holder {
        public static final LaunchAdManager INSTANCE = new LaunchAdManager();
    }

    /** Hears the one answer of a load: the poster to show, or why there is none. */
    public interface Callback {
        void onAdLoaded(OldAdvertResource adRes);

        void onAdFailed(String reason);
    }

    /** The native launch ad, kept for the splash's resume, pause and destroy. */
    public InMobiNative nativeAd;

    public final String posId = AdPosId.STARTUP_PAGE.posId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback pending;
    private Runnable timeout;
    /** The poster of the ad waiting in the middleware, answered at once by the next load. */
    private OldAdvertResource ready;

    public void loadAd(Callback callback) {
        cancel();
        pending = callback;
        if (ready != null && OkAd.checkAdAvailable(posId)) {
            answer(ready, null);
            return;
        }
        Callback owner = callback;
        timeout = () -> {
            if (pending == owner) {
                answer(null, "timeout");
            }
        };
        handler.postDelayed(timeout, LOAD_TIMEOUT_MS);
        final AdvertResource[] config = new AdvertResource[1];
        OkAd.startLoad(AppContext.getContext(), new LoadEntity(posId), new AdBizCallback() {
            @Override
            public void updateAdRes(AdvertResource adRes) {
                config[0] = adRes;
            }

            @Override
            public void onLoadSuccess() {
                ready = toPoster(config[0]);
                if (pending == owner) {
                    answer(ready, ready == null ? "no poster" : null);
                }
            }

            @Override
            public void onLoadFailure(String errorMsg, int errorCode) {
                if (pending == owner) {
                    answer(null, errorMsg);
                }
            }
        });
    }

    private void answer(OldAdvertResource adRes, String reason) {
        Callback callback = pending;
        cancel();
        if (callback == null) {
            return;
        }
        if (adRes != null) {
            callback.onAdLoaded(adRes);
        } else {
            callback.onAdFailed(reason);
        }
    }

    private void cancel() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        pending = null;
    }

    /**
     * The splash is over: a late answer is dropped, and the ad shown is taken out of the
     * middleware so the next start loads a fresh one.
     */
    public void onLaunchEnd() {
        cancel();
        if (ready != null) {
            ready = null;
            OkAd.removeCache(posId);
        }
    }

    /**
     * The advert of the node that loaded (the middleware marks it "channel_type" in cusAdType):
     * the position's own content, or the slave of that channel as the poster's only group.
     */
    @Nullable
    public static OldAdvertResource toPoster(@Nullable AdvertResource config) {
        if (config == null) {
            return null;
        }
        OldAdvertResource res = new OldAdvertResource();
        res.setAdId(config.advert_id);
        res.posId = config.pos_id;
        res.setLandingPage(config.pos_id);
        res.setDspName(config.position);
        res.channel = config.channel;
        res.setAdType(config.style == null ? 0 : config.style);
        res.showMonitorUrl = config.show_report_url;
        res.clickMonitorUrl = config.click_report_url;
        res.setDisplayConfig(toDisplayConfig(config.show_config));
        String node = config.cusAdType;
        String channel = node == null ? config.channel : node.split("_")[0];
        if (TextUtils.equals(channel, config.channel)) {
            res.content = toCreative(config.content);
        } else if (config.slaves != null) {
            for (SlaveBean slave : config.slaves) {
                if (TextUtils.equals(channel, slave.channel)) {
                    OldAdvertResource.AdvertGroup group = new OldAdvertResource.AdvertGroup();
                    group.channel = slave.channel;
                    group.content = toCreative(slave.content);
                    group.showMonitorUrl = slave.show_report_url;
                    group.clickMonitorUrl = slave.click_report_url;
                    ArrayList<OldAdvertResource.AdvertGroup> groups = new ArrayList<>();
                    groups.add(group);
                    res.setAdGroups(groups);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * The countdown in the splash's terms: play for duration s, allow skip after countdown s,
     * ad_skip 1 skips by itself auto_skip_time s after the end.
     */
    private static OldAdvertResource.DisplayConfig toDisplayConfig(@Nullable ShowConfigBean show) {
        OldAdvertResource.DisplayConfig config = new OldAdvertResource.DisplayConfig();
        if (show == null) {
            return config;
        }
        if (show.duration > 0) {
            config.setAutoCloseSeconds(show.duration);
        }
        config.setRefreshInterval(show.countdown);
        config.setRows(show.ad_skip);
        config.setColumns(show.auto_skip_time);
        config.setSkipDelay(show.interval);
        return config;
    }

    @Nullable
    private static OldAdvertResource.AdvertCreative toCreative(@Nullable ContentBean content) {
        if (content == null) {
            return null;
        }
        OldAdvertResource.AdvertCreative creative = new OldAdvertResource.AdvertCreative();
        creative.id = content.content_id;
        creative.setTitle(content.name);
        creative.setDescription(content.desc);
        creative.posterUrl = content.img;
        creative.landingUrl = content.url;
        creative.landingType = content.landingtype;
        creative.materialType = content.material_type;
        return creative;
    }

    /** The group of the node that loaded, or null when the position's own content loaded. */
    @Nullable
    public OldAdvertResource.AdvertGroup getAdGroup(OldAdvertResource adRes) {
        if (adRes == null || adRes.getAdGroups() == null || adRes.getAdGroups().isEmpty()) {
            return null;
        }
        return adRes.getAdGroups().get(0);
    }

    @Nullable
    private OldAdvertResource.AdvertCreative getCreative(OldAdvertResource adRes) {
        if (adRes == null) {
            return null;
        }
        OldAdvertResource.AdvertGroup group = getAdGroup(adRes);
        return group != null ? group.content : adRes.content;
    }

    public String getImagePath(OldAdvertResource adRes) {
        OldAdvertResource.AdvertCreative creative = getCreative(adRes);
        return creative == null ? "" : creative.posterUrl;
    }

    public String getClickUrl(OldAdvertResource adRes) {
        OldAdvertResource.AdvertCreative creative = getCreative(adRes);
        return creative == null ? "" : creative.landingUrl;
    }

    /** How UrlRouter opens the click link (2 in-app web view, 3 system browser, else the app browser). */
    public int getClickType(OldAdvertResource adRes) {
        OldAdvertResource.AdvertCreative creative = getCreative(adRes);
        return creative == null ? 0 : creative.landingType;
    }
}
