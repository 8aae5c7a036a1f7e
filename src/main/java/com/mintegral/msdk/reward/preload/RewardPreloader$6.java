/*
 * A Runnable that first cleans up the campaign store through CampaignDao, then caches the unit's
 * ads through RewardPreloader.cacheCampaigns. Caching is skipped when the unit is null or has no
 * ads.
 */
package com.mintegral.msdk.reward.preload;

import com.mintegral.msdk.base.db.CampaignDao;
import com.mintegral.msdk.base.db.CommonDatabase;
import com.mintegral.msdk.base.entity.CampaignUnit;

public final class RewardPreloader$6 implements Runnable {
  public final RewardPreloader preloader;
  public final CampaignUnit unit;

  public RewardPreloader$6(RewardPreloader preloader, CampaignUnit unit) {
    this.preloader = preloader;
    this.unit = unit;
  }

  @Override
  public final void run() {
    // Cleanup runs even when there turns out to be nothing to cache.
    CampaignDao.getInstance(CommonDatabase.getInstance(this.preloader.context)).cleanUp();
    if (this.unit != null && this.unit.getAds() != null && this.unit.getAds().size() > 0)
      RewardPreloader.cacheCampaigns(this.preloader, this.unit.getAds()); 
  }
}
