package app.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base of the analytics back ends (Kibana, Firebase, Hubble, AppsFlyer). AnalyticsManager hands
 * every event to submit(): an initialized reporter reports it at once, an uninitialized one keeps
 * it until flush() runs after initialize().
 */
public abstract class BaseReporter {

    public volatile boolean initialized;

    private final ConcurrentLinkedQueue<AnalyticsEvent> pending = new ConcurrentLinkedQueue<>();

    public abstract void initialize(Context context);

    public abstract void report(AnalyticsEvent event);

    /** Parameters every later event carries; reporters without such a notion ignore them. */
    public void setGlobalParams(HashMap<String, String> params) {
    }

    public void submit(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        if (initialized) {
            report(event);
        } else {
            pending.add(event);
            flush();
        }
    }

    /** Reports the events kept before initialization, oldest first. */
    public void flush() {
        if (!initialized) {
            return;
        }
        AnalyticsEvent event;
        while ((event = pending.poll()) != null) {
            report(event);
        }
    }
}
