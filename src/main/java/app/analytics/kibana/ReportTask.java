/*
 * Runs on the TaskExecutor pool for one submitted event. It asks the sender's shouldReport, builds
 * a Refused or Passed message, and posts the event through EventSender.send only when the check
 * passes.
 */
package app.analytics.kibana;

import app.analytics.AnalyticsEvent;
import common.log.LogUtil;

public class ReportTask implements Runnable {

    public final KibanaReporter.EventSender sender;
    public final AnalyticsEvent event;

    public ReportTask(KibanaReporter.EventSender sender, AnalyticsEvent event) {
        this.sender = sender;
        this.event = event;
    }

    @Override
    public void run() {
        if (!sender.shouldReport(event)) {
            LogUtil.builder("[OverseaKibanaReport] Refused: ").append(event).toString();
            return;
        }
        LogUtil.builder("[OverseaKibanaReport] Passed: ").append(event).toString();
        KibanaReporter.EventSender.send(sender, event);
    }

}
