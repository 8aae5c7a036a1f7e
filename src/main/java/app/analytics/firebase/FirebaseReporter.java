/*
 * Sends analytics events to Firebase Analytics and merges a set of global parameters into every
 * event. getInstance returns one shared instance. setGlobalParams adds string entries to the
 * bundle field, and report copies the event's own parameters into a fresh Bundle, overlays the
 * global bundle and logs it under the event name.
 */
package app.analytics.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;
import app.base.AppContext;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseReporter extends BaseReporter {

    public static Set<String> reservedKeys = new HashSet<>();

    static {
        reservedKeys.addAll(Arrays.asList("first_launch_time", "local_report_time", "sub_channel",
                "sharepage_from", "adult_content", "country_code", "phone_brand"));
    }

    /**
     * Holds the global parameters for all reports. setGlobalParams only adds or overwrites keys,
     * and initialize replaces this with an empty Bundle, which drops any parameters set before.
     */
    public Bundle bundle = null;

    public FirebaseReporter(FirebaseStub stub) {
        AppContext.getContext();
        initialized = true;
        getAnalytics();
        bundle = new Bundle();
    }

    public static FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(AppContext.getContext());
    }

    public static FirebaseReporter getInstance() {
        return Holder.instance;
    }

    @Override
    public void initialize(Context context) {
        initialized = true;
        FirebaseAnalytics.getInstance(AppContext.getContext());
        bundle = new Bundle();
    }

    @Override
    public synchronized void report(AnalyticsEvent event) {
        flush();
        if (event == null || TextUtils.isEmpty(event.name)) {
            return;
        }
        Bundle bundle = new Bundle();
        putParams(bundle, event.params);
        // Global values go in after the event parameters, so on a shared key the global one wins:
        // an event "a"="1" with a global "a"="2" is logged as "2".
        bundle.putAll(this.bundle);
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(event.name, bundle);
    }

    @Override
    public void setGlobalParams(HashMap<String, String> userProperties) {
        flush();
        Bundle props = bundle;
        if (userProperties != null) {
            for (Map.Entry<String, String> entry : userProperties.entrySet()) {
                props.putString(entry.getKey(), entry.getValue());
            }
        }
    }

    // With 25 or more parameters, reserved keys and empty values are skipped.
    public final void putParams(Bundle bundle, Map<String, String> params) {
        if (params == null) {
            return;
        }
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        // A map of 24 entries is copied whole, empty values included; at 25 entries, an entry such
        // as "country_code" or one with an empty value is left out.
        if (entrySet.size() < 25) {
            for (Map.Entry<String, String> entry : entrySet) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return;
        }
        for (Map.Entry<String, String> entry : entrySet) {
            if (!reservedKeys.contains(entry.getKey())
                    && !TextUtils.isEmpty(entry.getValue())) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The JVM creates instance once, when Holder is first used by getInstance.
     */
    static class Holder {
        public static final FirebaseReporter instance
                = new FirebaseReporter(null);
    }

}
