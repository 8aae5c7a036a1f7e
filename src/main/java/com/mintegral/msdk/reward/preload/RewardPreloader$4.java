/*
 * A resource-download listener that reacts only to failure. Outside template mode, with a listener
 * and a handler, it posts a report with code 3202. In template mode with mode 1 it posts code 3203
 * instead. Both posted tasks record the failure, remove queued handler messages with what value 5,
 * and notify the listener once through isFailureReported. In every other case nothing happens.
 */
package com.mintegral.msdk.reward.preload;

import android.content.Context;

import com.mintegral.msdk.reward.report.RewardReporter;

public final class RewardPreloader$4 implements RewardResourceManager.ResourceListener {
  public final RewardPreloader preloader;
  public final boolean isTemplate;
  public final int mode;

  public RewardPreloader$4(RewardPreloader preloader, boolean isTemplate, int mode) {
    this.preloader = preloader;
    this.isTemplate = isTemplate;
    this.mode = mode;
  }

  @Override
  public final void onResourceFailed(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
    // A non-template failure that gets posted returns at once. If it is not posted, the check
    // below also fails, because it needs the same listener and handler.
    if (!this.isTemplate && this.preloader.listener != null) {
      if (this.preloader.handler != null) {
        this.preloader.handler.post(new Runnable() {
              @Override
              public final void run() {
                RewardPreloader.recordLoadFailure(RewardPreloader$4.this.preloader, paramString2, RewardPreloader$4.this.preloader.resourceTag, RewardPreloader$4.this.preloader.isLogEnabled);
                if (RewardPreloader$4.this.preloader.handler != null)
                  RewardPreloader$4.this.preloader.handler.removeMessages(5);
                if (!RewardPreloader$4.this.preloader.isFailureReported && RewardPreloader$4.this.preloader.listener != null) {
                  RewardPreloader$4.this.preloader.isFailureReported = true;
                  Context context = RewardPreloader$4.this.preloader.context;
                  // A null paramString5 becomes the text "null" in the report.
                  String str = (new StringBuilder("")).append(paramString5).toString();
                  RewardReporter.reportLoadFailed(context, str, RewardPreloader$4.this.preloader.requestId, RewardPreloader$4.this.preloader.isLogEnabled, paramString3);
                  RewardPreloader$4.this.preloader.listener.onLoadFailed("errorCode: 3202 errorMessage: temp resource download failed");
                } 
              }
            });
        return;
      } 
    } 
    // Only mode 1 reports a template resource failure from this listener; other modes ignore it.
    if (this.mode == 1 && this.preloader.listener != null && this.preloader.handler != null)
      this.preloader.handler.post(new Runnable() {
            @Override
            public final void run() {
              RewardPreloader.recordLoadFailure(RewardPreloader$4.this.preloader, paramString2, RewardPreloader$4.this.preloader.resourceTag, RewardPreloader$4.this.preloader.isLogEnabled);
              if (RewardPreloader$4.this.preloader.handler != null)
                RewardPreloader$4.this.preloader.handler.removeMessages(5);
              if (!RewardPreloader$4.this.preloader.isFailureReported && RewardPreloader$4.this.preloader.listener != null) {
                RewardPreloader$4.this.preloader.isFailureReported = true;
                RewardReporter.reportLoadFailed(RewardPreloader$4.this.preloader.context, "tpl temp resource download failed", RewardPreloader$4.this.preloader.requestId, RewardPreloader$4.this.preloader.isLogEnabled, paramString3);
                RewardPreloader$4.this.preloader.listener.onLoadFailed("errorCode: 3203 errorMessage: tpl temp resource download failed");
              } 
            }
          });
  }
  
  /**
   * Success needs no action in this listener.
   */
  @Override
  public final void onResourceSuccess(String paramString1, String paramString2, String paramString3, String paramString4) {}
}
