/*
 * Handles the result of the template preload started in template mode. The steps match the
 * non-template handler, with its own messages and error codes. A finished preload still has to
 * pass isReady before the campaigns are cached and success is reported. A failed check or a failed
 * preload records a failure instead. Every path removes queued handler messages with what value 5,
 * and the shared flags keep each outcome from reaching the listener twice.
 */
package com.mintegral.msdk.reward.preload;

import android.text.TextUtils;

import com.mintegral.msdk.reward.report.RewardReporter;
import com.mintegral.msdk.videocommon.model.TemplateInfo;

public final class RewardPreloader$3$2$1 implements RewardResourceManager.PreloadListener {
  public final RewardPreloader$3$2 outer;

  public RewardPreloader$3$2$1(RewardPreloader$3$2 outer) {
    this.outer = outer;
  }

  @Override
  public final void onPreloadSuccess(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TemplateInfo paramTemplateInfo) {
    // The template flag and mode come from the RewardPreloader$3 instance that posted the preload.
    if (this.outer.parent.preloader.isReady(this.outer.parent.preloader.unitId, this.outer.parent.isTemplate, this.outer.parent.mode)) {
      RewardPreloader.cacheResource(this.outer.parent.preloader, this.outer.parent.preloader.requestId, this.outer.campaigns, this.outer.parent.preloader.templateTag, this.outer.parent.preloader.isLogEnabled);
      if (this.outer.parent.preloader.handler != null)
        this.outer.parent.preloader.handler.removeMessages(5); 
      // Once isSuccessReported is true, later successes for this preloader are silent.
      if (this.outer.parent.preloader.listener != null && !this.outer.parent.preloader.isSuccessReported) {
        this.outer.parent.preloader.isSuccessReported = true;
        if (!TextUtils.isEmpty(this.outer.parent.preloader.requestId))
          RewardReporter.reportLoadSuccess(this.outer.parent.preloader.context, this.outer.parent.preloader.unitId, this.outer.parent.preloader.requestId); 
        this.outer.parent.preloader.listener.onLoadSuccess();
      } 
    } else {
      // The third callback argument is the key under which the failure is recorded.
      RewardPreloader.recordLoadFailure(this.outer.parent.preloader, paramString3, this.outer.parent.preloader.resourceTag, this.outer.parent.preloader.isLogEnabled);
      if (this.outer.parent.preloader.handler != null)
        this.outer.parent.preloader.handler.removeMessages(5); 
      if (this.outer.parent.preloader.listener != null && !this.outer.parent.preloader.isFailureReported) {
        this.outer.parent.preloader.isFailureReported = true;
        if (!TextUtils.isEmpty(this.outer.parent.preloader.requestId))
          RewardReporter.reportLoadFailed(this.outer.parent.preloader.context, "tpl temp preload success but isReady false", this.outer.parent.preloader.requestId, this.outer.parent.preloader.isLogEnabled, paramString4); 
        // The listener receives fixed code 3505, which is separate from the report text sent just
        // above.
        this.outer.parent.preloader.listener.onLoadFailed("errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
      } 
    } 
  }
  
  @Override
  public final void onPreloadFailed(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TemplateInfo paramTemplateInfo, String paramString6) {
    // A failed preload goes straight to the failure path, with no readiness check.
    RewardPreloader.recordLoadFailure(this.outer.parent.preloader, paramString3, this.outer.parent.preloader.resourceTag, this.outer.parent.preloader.isLogEnabled);
    if (this.outer.parent.preloader.handler != null)
      this.outer.parent.preloader.handler.removeMessages(5); 
    if (this.outer.parent.preloader.listener != null && !this.outer.parent.preloader.isFailureReported) {
      this.outer.parent.preloader.isFailureReported = true;
      // This failure report is sent whether or not requestId is empty.
      RewardReporter.reportLoadFailed(this.outer.parent.preloader.context, "tpl temp preload failed: ".concat(String.valueOf(paramString6)), this.outer.parent.preloader.requestId, this.outer.parent.preloader.isLogEnabled, paramString4);
      // With a reason of "timeout" the listener receives "errorCode: 3303 errorMessage: tpl temp
      // preload failed: timeout"; a null reason becomes "null".
      this.outer.parent.preloader.listener.onLoadFailed("errorCode: 3303 errorMessage: tpl temp preload failed: ".concat(String.valueOf(paramString6)));
    } 
  }
}
