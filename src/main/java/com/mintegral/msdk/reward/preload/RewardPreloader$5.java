/*
 * A template-mode resource listener that works with RewardPreloader$3 to start the template
 * preload once both downloads are done. On success it sets isResourceReady. If
 * isCampaignDownloaded is already true and nothing has been posted, it posts a loadMofTemplate
 * call. That call's result handler checks isReady, then either caches and reports success or
 * records and reports failure. On failure it clears isResourceReady and reports code 3203
 * directly, without going through the handler. Every result path removes queued messages with what
 * value 5 and relies on the shared report flags.
 */
package com.mintegral.msdk.reward.preload;

import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.reward.report.RewardReporter;
import com.mintegral.msdk.videocommon.download.ResourceCacheManager;
import com.mintegral.msdk.videocommon.model.TemplateInfo;

public final class RewardPreloader$5 implements RewardResourceManager.ResourceListener {
  public final RewardPreloader preloader;
  public final CampaignEx campaign;
  public final boolean isTemplate;
  public final int mode;

  public RewardPreloader$5(RewardPreloader preloader, CampaignEx campaign, boolean isTemplate, int mode) {
    this.preloader = preloader;
    this.campaign = campaign;
    this.isTemplate = isTemplate;
    this.mode = mode;
  }

  @Override
  public final void onResourceSuccess(String paramString1, String paramString2, String paramString3, String paramString4) {
    // The flag is set before the check, so if the campaign download finishes later,
    // RewardPreloader$3 sees it and posts the preload itself.
    this.preloader.isResourceReady = true;
    // The template is preloaded only once both the campaign and its resource are downloaded
    if (this.preloader.isCampaignDownloaded && !this.preloader.isPreloadPosted && this.preloader.handler != null) {
      // Marking this first stops RewardPreloader$3 from posting a second preload.
      this.preloader.isPreloadPosted = true;
      this.preloader.handler.post(new Runnable() {
            @Override
            public final void run() {
              // paramString1 goes where RewardPreloader$3$2 passes the preloader's templateId, and
              // paramString2 fills both path positions.
              RewardResourceManager.InstanceHolder.INSTANCE.loadMofTemplate(RewardPreloader$5.this.preloader.isRewardVideo, RewardPreloader$5.this.preloader.handler, RewardPreloader$5.this.preloader.isRewardPlay, RewardPreloader$5.this.preloader.isLogEnabled, paramString3, paramString1, paramString2, RewardPreloader$5.this.campaign.getMof_template_url(), RewardPreloader$5.this.preloader.placementId, RewardPreloader$5.this.campaign, RewardPreloader$5.this.preloader.unitId, ResourceCacheManager.getInstance().getResource(RewardPreloader$5.this.campaign.getMof_template_url()), paramString2, RewardPreloader$5.this.preloader.adType, new RewardResourceManager.PreloadListener() {
                    @Override
                    public final void onPreloadSuccess(String param1String1, String param1String2, String param1String3, String param1String4, String param1String5, TemplateInfo param1TemplateInfo) {
                      // Readiness is checked with the template flag and mode captured when this
                      // listener was built.
                      if (RewardPreloader$5.this.preloader.isReady(RewardPreloader$5.this.preloader.unitId, RewardPreloader$5.this.isTemplate, RewardPreloader$5.this.mode)) {
                        RewardPreloader.cacheResource(RewardPreloader$5.this.preloader, RewardPreloader$5.this.preloader.requestId, RewardPreloader$5.this.preloader.resourceTag, RewardPreloader$5.this.preloader.templateTag, RewardPreloader$5.this.preloader.isLogEnabled);
                        if (RewardPreloader$5.this.preloader.handler != null)
                          RewardPreloader$5.this.preloader.handler.removeMessages(5); 
                        if (RewardPreloader$5.this.preloader.listener != null && !RewardPreloader$5.this.preloader.isSuccessReported) {
                          RewardPreloader$5.this.preloader.isSuccessReported = true;
                          if (!TextUtils.isEmpty(RewardPreloader$5.this.preloader.requestId))
                            RewardReporter.reportLoadSuccess(RewardPreloader$5.this.preloader.context, RewardPreloader$5.this.preloader.unitId, RewardPreloader$5.this.preloader.requestId); 
                          RewardPreloader$5.this.preloader.listener.onLoadSuccess();
                        } 
                      } else {
                        // A finished preload that fails the readiness check is treated like a
                        // failed one, keyed by the third callback argument.
                        RewardPreloader.recordLoadFailure(RewardPreloader$5.this.preloader, param1String3, RewardPreloader$5.this.preloader.resourceTag, RewardPreloader$5.this.preloader.isLogEnabled);
                        if (RewardPreloader$5.this.preloader.handler != null)
                          RewardPreloader$5.this.preloader.handler.removeMessages(5); 
                        if (RewardPreloader$5.this.preloader.listener != null && !RewardPreloader$5.this.preloader.isFailureReported) {
                          RewardPreloader$5.this.preloader.isFailureReported = true;
                          RewardReporter.reportLoadFailed(RewardPreloader$5.this.preloader.context, "tpl temp preload success but isReady false", RewardPreloader$5.this.preloader.requestId, RewardPreloader$5.this.preloader.isLogEnabled, param1String4);
                          RewardPreloader$5.this.preloader.listener.onLoadFailed("errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
                        } 
                      } 
                    }
                    
                    @Override
                    public final void onPreloadFailed(String param1String1, String param1String2, String param1String3, String param1String4, String param1String5, TemplateInfo param1TemplateInfo, String param1String6) {
                      // A failed preload skips isReady and records the failure right away.
                      RewardPreloader.recordLoadFailure(RewardPreloader$5.this.preloader, param1String3, RewardPreloader$5.this.preloader.resourceTag, RewardPreloader$5.this.preloader.isLogEnabled);
                      if (RewardPreloader$5.this.preloader.handler != null)
                        RewardPreloader$5.this.preloader.handler.removeMessages(5); 
                      if (RewardPreloader$5.this.preloader.listener != null && !RewardPreloader$5.this.preloader.isFailureReported) {
                        RewardPreloader$5.this.preloader.isFailureReported = true;
                        RewardReporter.reportLoadFailed(RewardPreloader$5.this.preloader.context, "tpl temp preload failed: ".concat(String.valueOf(param1String6)), RewardPreloader$5.this.preloader.requestId, RewardPreloader$5.this.preloader.isLogEnabled, param1String4);
                        // With a reason of "timeout" the listener receives "errorCode: 3303
                        // errorMessage: tpl temp preload failed: timeout".
                        RewardPreloader$5.this.preloader.listener.onLoadFailed("errorCode: 3303 errorMessage: tpl temp preload failed: ".concat(String.valueOf(param1String6)));
                      } 
                    }
                  }, false);
            }
          }); 
    } 
  }
  
  @Override
  public final void onResourceFailed(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
    // Cleared so that a later campaign download success in RewardPreloader$3 does not post the
    // template preload.
    this.preloader.isResourceReady = false;
    RewardPreloader.recordLoadFailure(this.preloader, paramString2, this.preloader.resourceTag, this.preloader.isLogEnabled);
    if (this.preloader.handler != null)
      this.preloader.handler.removeMessages(5); 
    if (this.preloader.listener != null && !this.preloader.isFailureReported) {
      this.preloader.isFailureReported = true;
      // Concatenating String.valueOf onto an empty string turns a null reason into "null".
      RewardReporter.reportLoadFailed(this.preloader.context, "".concat(String.valueOf(paramString5)), this.preloader.requestId, this.preloader.isLogEnabled, paramString3);
      this.preloader.listener.onLoadFailed("errorCode: 3203 errorMessage: tpl temp resource download failed");
    } 
  }
}
