package app.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

/**
 * One analytics event as the screens build it: an event name (for example "vclip_share"), an
 * optional label, and string parameters in the order they were put. ReportUtils.newReport
 * creates it and ReportUtils.sendReport hands it to AnalyticsManager, whose reporters read
 * {@link #name} and {@link #params}.
 */
public class AnalyticsEvent {

    public final String name;

    /** The action the event was created with (the "attribute1" value); may be null. */
    public String label;

    /** Every value is kept as text; a null value stays null. */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    /**
     * Same as ReportUtils.newReport: the action becomes the label and "attribute1" (null as "").
     */
    public static AnalyticsEvent newReport(@NonNull String name, @Nullable String action) {
        AnalyticsEvent event = new AnalyticsEvent(name);
        event.label = action;
        event.put("attribute1", action == null ? "" : action);
        return event;
    }

    public AnalyticsEvent put(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public AnalyticsEvent put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public AnalyticsEvent put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public AnalyticsEvent put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public AnalyticsEvent put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public AnalyticsEvent put(String key, double value) {
        return put(key, String.valueOf(value));
    }

    /** Boxed numbers and other objects are stored through String.valueOf; null stays null. */
    public AnalyticsEvent put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    // Other names callers use for put.
    public AnalyticsEvent add(String key, String value) {
        return put(key, value);
    }

    public AnalyticsEvent add(String key, int value) {
        return put(key, value);
    }

    public AnalyticsEvent add(String key, long value) {
        return put(key, value);
    }

    public AnalyticsEvent addParam(String key, String value) {
        return put(key, value);
    }

    public AnalyticsEvent putString(String key, String value) {
        return put(key, value);
    }

    public AnalyticsEvent putLong(String key, long value) {
        return put(key, value);
    }

    @NonNull
    @Override
    public String toString() {
        return "AnalyticsEvent{" + name + ", " + params + "}";
    }
}
