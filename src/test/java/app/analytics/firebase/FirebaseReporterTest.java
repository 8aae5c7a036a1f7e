/*
 * Checks how the reporter fills the bundle it sends. Global parameters set on it stay for later
 * events and override an event's own value for the same key. putParams keeps every entry of a
 * small map, but drops reserved keys and empty values once the map is large. tearDown resets the
 * shared manager and app context so a reporter from one test never sees another test's events.
 */
package app.analytics.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.base.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseReporterTest {

    @Before
    public void setUp() {
        // The reporter reads the application through this holder, so it is set before each test
        // and cleared afterwards.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The analytics manager is a process-wide singleton; without this, a reporter added in one
        // test would still receive events sent by the next.
        AnalyticsManager.instance.reporters.clear();
        AppContext.Holder.INSTANCE.application = null;
    }

    @Test
    public void globalParamsStayForLaterEvents() {
        FirebaseReporter reporter = new FirebaseReporter(null);
        reporter.initialize(RuntimeEnvironment.getApplication());
        HashMap<String, String> global = new HashMap<>();
        global.put("channel", "official");
        reporter.setGlobalParams(global);
        // Registering the reporter makes the manager's send reach it, and the send fills the
        // reporter's bundle field that the assertion reads.
        AnalyticsManager.instance.reporters.add(reporter);

        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_like", "like");
        // Uses the same key as the global parameter, so the assertion shows which of the two
        // values wins.
        event.put("channel", "event");
        AnalyticsManager.instance.send(event);

        // Global params are kept for every later event and win over the event's own.
        assertEquals("official", reporter.bundle.getString("channel"));
    }

    @Test
    public void smallEventsKeepEveryParam() {
        FirebaseReporter reporter = new FirebaseReporter(null);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("country_code", "IN");
        params.put("empty", "");
        Bundle bundle = new Bundle();
        // With only two entries the map stays small, so even the country code and the empty value
        // survive.
        reporter.putParams(bundle, params);
        assertEquals("IN", bundle.getString("country_code"));
        assertTrue(bundle.containsKey("empty"));
    }

    @Test
    public void largeEventsDropReservedKeysAndEmptyValues() {
        FirebaseReporter reporter = new FirebaseReporter(null);
        Map<String, String> params = new LinkedHashMap<>();
        // Twenty-four plain entries plus the two added below make 26, enough to take the large-map
        // path.
        for (int i = 0; i < 24; i++) {
            params.put("p" + i, "v" + i);
        }
        params.put("country_code", "IN");
        params.put("empty", "");
        Bundle bundle = new Bundle();
        reporter.putParams(bundle, params);
        assertFalse(bundle.containsKey("country_code"));
        assertFalse(bundle.containsKey("empty"));
        assertEquals("v23", bundle.getString("p23"));
        // Twenty-six entries go in and twenty-four come out: only the two filtered keys are gone,
        // and no plain parameter is lost with them.
        assertEquals(24, bundle.size());
    }
}
