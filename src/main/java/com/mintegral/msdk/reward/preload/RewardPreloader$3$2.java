/*
 * A Runnable posted after isPreloadPosted is set. It loads the template for the campaign held by
 * the download listener, using the preloader's templateId, and hands the result to
 * RewardPreloader$3$2$1.
 */
package com.mintegral.msdk.reward.preload;

import com.mintegral.msdk.videocommon.download.ResourceCacheManager;

import java.util.List;

public final class RewardPreloader$3$2 implements Runnable {
  public final RewardPreloader$3 parent;
  public final String resourceId;
  public final String resourcePath;
  public final List campaigns;

  public RewardPreloader$3$2(RewardPreloader$3 parent, String resourceId, String resourcePath, List campaigns) {
    this.parent = parent;
    this.resourceId = resourceId;
    this.resourcePath = resourcePath;
    this.campaigns = campaigns;
  }

  @Override
  public final void run() {
    // resourcePath fills two argument positions. The cached resource is looked up by the
    // campaign's template URL, and the trailing false is passed on as given.
    RewardResourceManager.InstanceHolder.INSTANCE.loadMofTemplate(this.parent.preloader.isRewardVideo, this.parent.preloader.handler, this.parent.preloader.isRewardPlay, this.parent.preloader.isLogEnabled, this.resourceId, this.parent.preloader.templateId, this.resourcePath, this.parent.campaign.getMof_template_url(), this.parent.preloader.placementId, this.parent.campaign, this.parent.preloader.unitId, ResourceCacheManager.getInstance().getResource(this.parent.campaign.getMof_template_url()), this.resourcePath, this.parent.preloader.adType, new RewardPreloader$3$2$1(this), false);
  }
}
