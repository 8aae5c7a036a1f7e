/*
 * Listens for the campaign resource download and decides the next step, sharing state with the
 * RewardPreloader it was built for. On success it sets isCampaignDownloaded. Outside template mode
 * it goes through each campaign: those with a reward template URL get a template load posted to
 * the handler, and the others go through isReady to report success or failure at once. In template
 * mode it posts the template preload only if RewardPreloader$5 has already set isResourceReady and
 * nothing has been posted yet, so whichever download finishes second starts it. On failure it
 * clears the flag and posts a failure report.
 */
package com.mintegral.msdk.reward.preload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.report.RewardReporter;

import java.util.List;

public final class RewardPreloader$3 implements RewardResourceManager.DownloadListener2 {
  public final RewardPreloader preloader;
  /**
   * Chooses between the per-campaign path and the single template preload.
   */
  public final boolean isTemplate;
  public final CampaignEx campaign;
  /**
   * Passed to isReady unchanged.
   */
  public final int mode;

  public RewardPreloader$3(RewardPreloader preloader, boolean isTemplate, CampaignEx campaign, int mode) {
    this.preloader = preloader;
    this.isTemplate = isTemplate;
    this.campaign = campaign;
    this.mode = mode;
  }

  @Override
  public final void onDownloadSuccess(String paramString1, String paramString2, String paramString3, List<CampaignEx> paramList) {
    // RewardPreloader$5 reads this flag when its resource download succeeds, to decide whether it
    // may start the template preload.
    this.preloader.isCampaignDownloaded = true;
    RewardReporter.reportDownloadResult(this.preloader.context, (new StringBuilder("resource download success is tpl :")).append(this.isTemplate).toString(), this.preloader.requestId, this.preloader.isLogEnabled, paramString3);
    if (!this.isTemplate) {
      for (CampaignEx campaignEx : paramList) {
        // Campaigns with a reward template preload it first on the handler thread
        if (campaignEx != null && campaignEx.getRewardTemplateMode() != null && !TextUtils.isEmpty(campaignEx.getRewardTemplateMode().getTemplateUrl())) {
          // With no handler, a campaign that has a template falls through to the direct readiness
          // check below instead of being skipped.
          Handler handler = this.preloader.handler;
          if (handler != null) {
            handler.post(new RewardPreloader$3$1(this, campaignEx, paramString1, paramString2, paramString3, paramList));
            continue;
          } 
        } 
        // This check runs inside the loop, so three campaigns without templates run it three
        // times. The report flags limit the listener to one notification per outcome.
        if (this.preloader.isReady(this.preloader.unitId, this.isTemplate, this.mode)) {
          RewardPreloader.cacheResource(this.preloader, this.preloader.requestId, paramList, this.preloader.templateTag, this.preloader.isLogEnabled);
          if (this.preloader.handler != null)
            this.preloader.handler.removeMessages(5); 
          if (this.preloader.listener != null && !this.preloader.isSuccessReported) {
            this.preloader.isSuccessReported = true;
            if (!TextUtils.isEmpty(this.preloader.requestId))
              RewardReporter.reportLoadSuccess(this.preloader.context, this.preloader.unitId, this.preloader.requestId); 
            this.preloader.listener.onLoadSuccess();
          } 
          continue;
        } 
        // paramString2, the second download argument, is the key under which the failure is
        // recorded.
        RewardPreloader.recordLoadFailure(this.preloader, paramString2, this.preloader.resourceTag, this.preloader.isLogEnabled);
        if (this.preloader.handler != null)
          this.preloader.handler.removeMessages(5); 
        if (this.preloader.listener != null && !this.preloader.isFailureReported) {
          this.preloader.isFailureReported = true;
          if (!TextUtils.isEmpty(this.preloader.requestId))
            RewardReporter.reportLoadFailed(this.preloader.context, "have no temp but isReady false", this.preloader.requestId, this.preloader.isLogEnabled, paramString3); 
          this.preloader.listener.onLoadFailed("errorCode: 3503 errorMessage: have no temp but isReady false");
        } 
      } 
    } else if (this.preloader.isResourceReady && !this.preloader.isPreloadPosted && this.preloader.handler != null) {
      this.preloader.isPreloadPosted = true;
      this.preloader.handler.post(new RewardPreloader$3$2(this, paramString3, paramString2, paramList));
    } 
  }
  
  @Override
  public final void onDownloadFailed(String paramString1, String paramString2, String paramString3, List<CampaignEx> paramList, String paramString4) {
    this.preloader.isCampaignDownloaded = false;
    RewardReporter.reportDownloadResult(this.preloader.context, (new StringBuilder()).append(paramString4).append(" is tpl: ").append(this.isTemplate).toString(), this.preloader.requestId, this.preloader.isLogEnabled, paramString3);
    // With no listener or no handler, a failed download produces only the download report above.
    if (this.preloader.listener != null && this.preloader.handler != null)
      this.preloader.handler.post(new Runnable() {
            @Override
            public final void run() {
              RewardPreloader.recordLoadFailure(RewardPreloader$3.this.preloader, paramString2, RewardPreloader$3.this.preloader.resourceTag, RewardPreloader$3.this.preloader.isLogEnabled);
              if (RewardPreloader$3.this.preloader.handler != null)
                RewardPreloader$3.this.preloader.handler.removeMessages(5); 
              if (!RewardPreloader$3.this.preloader.isFailureReported && RewardPreloader$3.this.preloader.listener != null) {
                RewardPreloader$3.this.preloader.isFailureReported = true;
                if (!TextUtils.isEmpty(RewardPreloader$3.this.preloader.requestId)) {
                  Context context = RewardPreloader$3.this.preloader.context;
                  // The reason is appended to an empty builder, so a null paramString4 becomes the
                  // text "null".
                  String str = (new StringBuilder("")).append(paramString4).toString();
                  RewardReporter.reportLoadFailed(context, str, RewardPreloader$3.this.preloader.requestId, RewardPreloader$3.this.preloader.isLogEnabled, paramString3);
                } 
                // The listener receives fixed code 3201, while the analytics report carries
                // paramString4 as the reason.
                RewardPreloader$3.this.preloader.listener.onLoadFailed("errorCode: 3201 errorMessage: campaign resource download failed");
              } 
            }
          }); 
  }
}
