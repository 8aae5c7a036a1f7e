package com.brinelin.clipstatusvideo.main.createtemplate.report;

import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import analytics.AppUtils;

import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;

/**
 * Times how long the text-picture editor is in front: each stretch from resume to pause is added,
 * and the total is reported once ("publish_edit_page_duration", in milliseconds) when the editor
 * is destroyed.
 */
public class TemplateUseDurationReport implements LifecycleObserver {

    public long resumedAt = -1L;
    public long totalMillis = 0L;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (resumedAt >= 0) {
            totalMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1L;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        onPause();
        AnalyticsEvent event = AppUtils.buildPublishEvent("publish_edit_page_duration");
        event.add("duration", totalMillis);
        event.add("imgid", AppUtils.imageId);
        event.add("resource_type", AppUtils.resourceType);
        ReportUtils.sendReport(event);
    }
}
