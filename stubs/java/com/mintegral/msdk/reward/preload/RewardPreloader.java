// Stand-in for Mintegral's reward video preloader: the state and steps its listeners (RewardPreloader$3..$6) use, loading one plain campaign.
package com.mintegral.msdk.reward.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mintegral.msdk.base.db.CampaignDao;
import com.mintegral.msdk.base.db.CommonDatabase;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.CampaignUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// No anonymous classes here: their class names would be RewardPreloader$1.., next to the app's RewardPreloader$3..
public class RewardPreloader implements Handler.Callback {
    public interface LoadListener {
        void onLoadSuccess();

        void onLoadFailed(String message);
    }

    private static final int MSG_TIMEOUT = 5;
    private static final long TIMEOUT_MILLIS = 60_000L;

    public final Context context;
    public final String placementId;
    public final String unitId;
    public final boolean isRewardVideo;
    public final int adType;
    public boolean isRewardPlay;
    public boolean isLogEnabled;
    public String requestId;
    public String templateId;
    public String templateTag;
    public List<CampaignEx> resourceTag;
    public Handler handler;
    public LoadListener listener;
    public volatile boolean isSuccessReported;
    public volatile boolean isFailureReported;
    public volatile boolean isCampaignDownloaded;
    public volatile boolean isResourceReady;
    public volatile boolean isPreloadPosted;
    /** Campaigns whose resources are ready to show. */
    private final List<CampaignEx> ready = new ArrayList<>();
    private String lastFailure;

    public RewardPreloader(Context context, String placementId, String unitId, boolean isRewardVideo) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
        this.isRewardVideo = isRewardVideo;
        this.adType = isRewardVideo ? 94 : 287;
    }

    /** Loads one plain campaign through the SDK's steps; the listener hears one outcome. */
    public void load(LoadListener listener) {
        this.listener = listener;
        requestId = UUID.randomUUID().toString();
        isSuccessReported = isFailureReported = isCampaignDownloaded = isResourceReady = isPreloadPosted = false;
        synchronized (ready) {
            ready.clear();
        }
        handler = new Handler(Looper.getMainLooper(), this);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);

        ArrayList<CampaignEx> ads = new ArrayList<>();
        ads.add(CampaignEx.placeholder());
        resourceTag = ads;
        handler.post(new RewardPreloader$6(this, new CampaignUnit(ads)));

        CampaignEx campaign = ads.get(0);
        boolean isTemplate = !TextUtils.isEmpty(campaign.getMof_template_url());
        int mode = isTemplate ? 1 : 0;
        RewardResourceManager manager = RewardResourceManager.InstanceHolder.INSTANCE;
        if (isTemplate) {
            manager.downloadResource(handler, templateId, campaign.getMof_template_url(),
                    new RewardPreloader$5(this, campaign, true, mode));
        } else if (campaign.getRewardTemplateMode() != null) {
            manager.downloadResource(handler, templateId, campaign.getRewardTemplateMode().getTemplateUrl(),
                    new RewardPreloader$4(this, false, mode));
        }
        manager.downloadCampaigns(handler, unitId, requestId, ads, new RewardPreloader$3(this, isTemplate, campaign, mode));
    }

    public boolean isReady(String unitId, boolean isTemplate, int mode) {
        return !CampaignDao.getInstance(CommonDatabase.getInstance(context)).get(unitId).isEmpty();
    }

    public boolean hasReady() {
        synchronized (ready) {
            return !ready.isEmpty();
        }
    }

    /** Takes one ready campaign for showing, or null. */
    public CampaignEx takeReady() {
        synchronized (ready) {
            return ready.isEmpty() ? null : ready.remove(0);
        }
    }

    public static void cacheCampaigns(RewardPreloader preloader, List<CampaignEx> campaigns) {
        CampaignDao.getInstance(CommonDatabase.getInstance(preloader.context)).insert(preloader.unitId, campaigns);
    }

    public static void cacheResource(RewardPreloader preloader, String requestId, List<CampaignEx> campaigns,
                                     String templateTag, boolean isLogEnabled) {
        if (campaigns == null) {
            return;
        }
        synchronized (preloader.ready) {
            for (CampaignEx c : campaigns) {
                if (!preloader.ready.contains(c)) {
                    preloader.ready.add(c);
                }
            }
        }
    }

    public static void recordLoadFailure(RewardPreloader preloader, String reason, List<CampaignEx> campaigns,
                                         boolean isLogEnabled) {
        preloader.lastFailure = reason;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_TIMEOUT) {
            return false;
        }
        if (!isSuccessReported && !isFailureReported && listener != null) {
            isFailureReported = true;
            listener.onLoadFailed("load timeout");
        }
        return true;
    }
}
