package analytics.event;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;

/**
 * Takes the events ReportUtils.sendReport hands over: record() keeps the latest ones in memory,
 * dispatch() passes each to every registered reporter (Kibana, Firebase, Hubble, AppsFlyer, as the
 * app start adds them), and flush() asks the reporters to send what they hold.
 */
public class AnalyticsManager {

    public static final AnalyticsManager instance = new AnalyticsManager();

    /** How many recorded events are kept; older ones are dropped first. */
    public static final int HISTORY_SIZE = 100;

    /**
     * Debug reporting. While false (release builds, the default) ReportUtils flushes the
     * reporters before and after recording each event.
     */
    public volatile boolean enabled;

    /** Reporters in the order they were added; each event goes to all of them. */
    public final List<BaseReporter> reporters = new CopyOnWriteArrayList<>();

    private final ArrayDeque<AnalyticsEvent> history = new ArrayDeque<>();

    public void record(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        synchronized (history) {
            if (history.size() >= HISTORY_SIZE) {
                history.pollFirst();
            }
            history.addLast(event);
        }
    }

    /** The recorded events, oldest first. */
    public List<AnalyticsEvent> getHistory() {
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }

    /** A reporter that throws does not keep the event from the others. */
    public void dispatch(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        for (BaseReporter reporter : reporters) {
            try {
                reporter.submit(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * What ReportUtils.sendReport does, for code that cannot reach ReportUtils: record, then
     * dispatch, flushing the reporters around the recording while {@link #enabled} is false.
     */
    public void send(AnalyticsEvent event) {
        if (!enabled) {
            flushLocked();
        }
        record(event);
        if (!enabled) {
            flushLocked();
        }
        dispatch(event);
    }

    private void flushLocked() {
        synchronized (AnalyticsLock.class) {
            flush();
        }
    }

    public void flush() {
        for (BaseReporter reporter : reporters) {
            try {
                reporter.flush();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
