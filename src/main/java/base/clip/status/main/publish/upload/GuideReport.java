package base.clip.status.main.publish.upload;

import common.core.util.report.EventReporter;

/** Reports the template entry guide the home page shows once. */
public final class GuideReport {

    private GuideReport() {
    }

    public static void reportShow() {
        EventReporter.report(EventReporter.createEvent("vclip_homepage", "template_entry_guide_show"));
    }
}
