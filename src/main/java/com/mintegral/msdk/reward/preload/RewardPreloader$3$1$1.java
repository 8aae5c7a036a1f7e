/*
 * Turns the result of a campaign's reward template preload into the preloader's final load result.
 * On success it checks readiness again through the shared RewardPreloader, then caches the
 * campaign list and reports success. On a negative check or a failed preload it records a failure
 * and reports that instead. Every path removes queued handler messages with what value 5. The
 * isSuccessReported and isFailureReported flags keep the listener from hearing either outcome more
 * than once.
 */
package com.mintegral.msdk.reward.preload;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.reward.report.RewardReporter;
import com.mintegral.msdk.videocommon.model.TemplateInfo;

public final class RewardPreloader$3$1$1 implements RewardResourceManager.PreloadListener {
  /**
   * Through parent it reaches the shared RewardPreloader and the isTemplate and mode passed to
   * isReady; it also holds the downloaded campaign list that gets cached.
   */
  public final RewardPreloader$3$1 outer;

  public RewardPreloader$3$1$1(RewardPreloader$3$1 outer) {
    this.outer = outer;
  }

  @Override
  public final void onPreloadSuccess(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TemplateInfo paramTemplateInfo) {
    // A finished template preload does not by itself mean success. isReady decides, using the unit
    // id, template flag and mode that were captured when the download listener was built.
    if (this.outer.parent.preloader.isReady(this.outer.parent.preloader.unitId, this.outer.parent.isTemplate, this.outer.parent.mode)) {
      RewardPreloader.cacheResource(this.outer.parent.preloader, this.outer.parent.preloader.requestId, this.outer.campaigns, this.outer.parent.preloader.templateTag, this.outer.parent.preloader.isLogEnabled);
      if (this.outer.parent.preloader.handler != null)
        this.outer.parent.preloader.handler.removeMessages(5); 
      // The flag is set before the listener is called, so a second success callback for the same
      // preloader reports nothing.
      if (this.outer.parent.preloader.listener != null && !this.outer.parent.preloader.isSuccessReported) {
        this.outer.parent.preloader.isSuccessReported = true;
        // The success report needs a request id, but the listener is notified even when requestId
        // is empty.
        if (!TextUtils.isEmpty(this.outer.parent.preloader.requestId))
          RewardReporter.reportLoadSuccess(this.outer.parent.preloader.context, this.outer.parent.preloader.unitId, this.outer.parent.preloader.requestId); 
        this.outer.parent.preloader.listener.onLoadSuccess();
      } 
    } else {
      // The failure is keyed by the callback's third argument and logged under the preloader's
      // resourceTag.
      RewardPreloader.recordLoadFailure(this.outer.parent.preloader, paramString3, this.outer.parent.preloader.resourceTag, this.outer.parent.preloader.isLogEnabled);
      if (this.outer.parent.preloader.handler != null)
        this.outer.parent.preloader.handler.removeMessages(5); 
      if (this.outer.parent.preloader.listener != null && !this.outer.parent.preloader.isFailureReported) {
        this.outer.parent.preloader.isFailureReported = true;
        if (!TextUtils.isEmpty(this.outer.parent.preloader.requestId))
          RewardReporter.reportLoadFailed(this.outer.parent.preloader.context, "temp preload success but isReady false", this.outer.parent.preloader.requestId, this.outer.parent.preloader.isLogEnabled, paramString4); 
        // The listener gets fixed code 3502, while the analytics report carries the fifth argument
        // as extra data.
        this.outer.parent.preloader.listener.onLoadFailed("errorCode: 3502 errorMessage: temp preload success but isReady false");
      } 
    } 
  }
  
  @Override
  public final void onPreloadFailed(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, TemplateInfo paramTemplateInfo, String paramString6) {
    // A failed preload skips the readiness check. paramString6 carries the reason, so a reason of
    // "timeout" yields "errorCode: 3301 errorMessage: temp preload failed: timeout", and a null
    // reason ends in "null".
    RewardPreloader.recordLoadFailure(this.outer.parent.preloader, paramString3, this.outer.parent.preloader.resourceTag, this.outer.parent.preloader.isLogEnabled);
    if (this.outer.parent.preloader.handler != null)
      this.outer.parent.preloader.handler.removeMessages(5); 
    if (this.outer.parent.preloader.listener != null && !this.outer.parent.preloader.isFailureReported) {
      this.outer.parent.preloader.isFailureReported = true;
      if (!TextUtils.isEmpty(this.outer.parent.preloader.requestId)) {
        Context context = this.outer.parent.preloader.context;
        String str = (new StringBuilder("temp preload failed: ")).append(paramString6).toString();
        RewardReporter.reportLoadFailed(context, str, this.outer.parent.preloader.requestId, this.outer.parent.preloader.isLogEnabled, paramString4);
      } 
      this.outer.parent.preloader.listener.onLoadFailed("errorCode: 3301 errorMessage: temp preload failed: ".concat(String.valueOf(paramString6)));
    } 
  }
}
