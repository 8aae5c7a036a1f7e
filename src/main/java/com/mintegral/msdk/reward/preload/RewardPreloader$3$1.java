/*
 * A Runnable posted to the preloader's handler that starts one campaign's reward template load
 * through the RewardResourceManager singleton. It passes along the shared preloader settings, the
 * template URL and its cached resource. A RewardPreloader$3$1$1 receives the result.
 */
package com.mintegral.msdk.reward.preload;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.download.ResourceCacheManager;

import java.util.List;

public final class RewardPreloader$3$1 implements Runnable {
  public final RewardPreloader$3 parent;
  public final CampaignEx campaign;
  public final String resourceId;
  public final String resourcePath;
  public final String resourceKey;
  /**
   * The full downloaded list, not just this campaign. It is kept so the result handler can cache
   * all of it once the template is ready.
   */
  public final List campaigns;

  public RewardPreloader$3$1(RewardPreloader$3 parent, CampaignEx campaign, String resourceId, String resourcePath, String resourceKey, List campaigns) {
    this.parent = parent;
    this.campaign = campaign;
    this.resourceId = resourceId;
    this.resourcePath = resourcePath;
    this.resourceKey = resourceKey;
    this.campaigns = campaigns;
  }

  @Override
  public final void run() {
    // The template URL of the posted campaign is read twice, once as the address and once as the
    // key for the cached resource. parent.campaign fills the campaign argument.
    RewardResourceManager.InstanceHolder.INSTANCE.loadRewardTemplate(this.parent.preloader.isRewardVideo, this.parent.preloader.handler, this.parent.preloader.isRewardPlay, this.parent.preloader.isLogEnabled, null, this.campaign.getRewardTemplateMode().getTemplateUrl(), this.parent.preloader.placementId, this.parent.campaign, this.parent.preloader.unitId, ResourceCacheManager.getInstance().getResource(this.campaign.getRewardTemplateMode().getTemplateUrl()), this.resourceId, this.resourcePath, this.resourceKey, this.parent.preloader.adType, new RewardPreloader$3$1$1(this));
  }
}
