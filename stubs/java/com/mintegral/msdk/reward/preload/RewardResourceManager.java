// Stand-in for Mintegral's reward resource manager: "downloads" and template preloads succeed at once on the given handler, nothing is fetched.
package com.mintegral.msdk.reward.preload;

import android.os.Handler;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.download.ResourceCacheManager;
import com.mintegral.msdk.videocommon.model.TemplateInfo;

import java.util.List;

public class RewardResourceManager {
    public interface DownloadListener2 {
        void onDownloadSuccess(String resourceId, String resourcePath, String resourceKey, List<CampaignEx> campaigns);

        void onDownloadFailed(String resourceId, String resourcePath, String resourceKey, List<CampaignEx> campaigns, String reason);
    }

    public interface ResourceListener {
        void onResourceSuccess(String templateId, String resourcePath, String resourceId, String url);

        void onResourceFailed(String templateId, String resourcePath, String resourceId, String url, String reason);
    }

    public interface PreloadListener {
        void onPreloadSuccess(String templateId, String templateUrl, String resourceId, String resourceKey, String unitId, TemplateInfo info);

        void onPreloadFailed(String templateId, String templateUrl, String resourceId, String resourceKey, String unitId, TemplateInfo info, String reason);
    }

    public static class InstanceHolder {
        public static final RewardResourceManager INSTANCE = new RewardResourceManager();
    }

    /** Keeps the campaigns' resources as "downloaded" under the unit, then reports success on the handler. */
    public void downloadCampaigns(Handler handler, String unitId, String requestId, List<CampaignEx> campaigns, DownloadListener2 listener) {
        handler.post(() -> listener.onDownloadSuccess(unitId, "mtg/" + unitId, requestId, campaigns));
    }

    /** Keeps a template resource as "downloaded", then reports on the handler; an empty address fails. */
    public void downloadResource(Handler handler, String templateId, String url, ResourceListener listener) {
        if (TextUtils.isEmpty(url)) {
            handler.post(() -> listener.onResourceFailed(templateId, null, null, url, "template url is empty"));
            return;
        }
        String path = "mtg/template/" + url;
        ResourceCacheManager.getInstance().putResource(url, path);
        handler.post(() -> listener.onResourceSuccess(templateId, path, url, url));
    }

    public void loadRewardTemplate(boolean isRewardVideo, Handler handler, boolean isRewardPlay, boolean isLogEnabled,
                                   String templateId, String templateUrl, String placementId, CampaignEx campaign,
                                   String unitId, String resource, String resourceId, String resourcePath,
                                   String resourceKey, int adType, PreloadListener listener) {
        preload(templateId, templateUrl, unitId, resource, resourceId, resourceKey, listener);
    }

    public void loadMofTemplate(boolean isRewardVideo, Handler handler, boolean isRewardPlay, boolean isLogEnabled,
                                String resourceId, String templateId, String resourcePath, String templateUrl,
                                String placementId, CampaignEx campaign, String unitId, String resource,
                                String resourceKey, int adType, PreloadListener listener, boolean isBigOffer) {
        preload(templateId, templateUrl, unitId, resource, resourceId, resourceKey, listener);
    }

    private void preload(String templateId, String templateUrl, String unitId, String resource, String resourceId,
                         String resourceKey, PreloadListener listener) {
        if (TextUtils.isEmpty(resource)) {
            listener.onPreloadFailed(templateId, templateUrl, resourceId, resourceKey, unitId, null, "template resource not downloaded");
        } else {
            listener.onPreloadSuccess(templateId, templateUrl, resourceId, resourceKey, unitId, new TemplateInfo());
        }
    }
}
