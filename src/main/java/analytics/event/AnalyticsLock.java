package analytics.event;

/**
 * Monitor for ReportUtils.flushPending: flushes from several threads are serialized by
 * synchronizing on this class. It holds nothing.
 */
public final class AnalyticsLock {

    private AnalyticsLock() {
    }
}
