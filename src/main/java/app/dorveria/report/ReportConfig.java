package app.dorveria.report;

/**
 * The event category of the in-app browser's reports.
 */
public final class ReportConfig {
    public static final String CATEGORY = "vclip_browser";

    private ReportConfig() {
    }
}
