/*
 * Sends one analytics event end to end. setUp points the API base property at a stub server and
 * leaves the reporter from KibanaReporter.KibanaHolder as the only one in AnalyticsManager. The
 * test builds an event with ReportUtils, reports it and reads back what the server received.
 * tearDown empties the reporter list again because AnalyticsManager.instance is shared across
 * tests.
 */
package app.report.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.analytics.kibana.KibanaReporter;
import stubserver.StubServer;

/** An event a screen builds goes through ReportUtils and the Kibana reporter to the server's event API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventReportTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.api.base", server.baseUrl());
        // Clearing the list before adding means this reporter is the only one that receives the
        // event.
        AnalyticsManager.instance.reporters.clear();
        AnalyticsManager.instance.reporters.add(KibanaReporter.KibanaHolder.instance);
    }

    @After
    public void tearDown() {
        AnalyticsManager.instance.reporters.clear();
        server.stop();
    }

    @Test
    public void aReportedEventReachesTheServerWithItsFields() throws Exception {
        KibanaReporter.KibanaHolder.instance.initialize(null);
        AnalyticsEvent event = ReportUtils.build("vclip_share", "share_click");
        event.add("From", "home");
        ReportUtils.report(event);

        List<JsonObject> events = waitForEvents(1);
        JsonObject sent = events.get(0);
        assertEquals("vclip_share", sent.get("event_name").getAsString());
        // The second argument to build arrives as the first entry of the attributes array.
        assertEquals("share_click", sent.getAsJsonArray("attributes").get(0).getAsString());
        // ext_data carries every field under its lower-case key
        assertEquals("home", sent.getAsJsonObject("ext_data").get("from").getAsString());
    }

    private List<JsonObject> waitForEvents(int count) throws InterruptedException {
        // Polls at most 100 times with a 50 ms sleep each round, about five seconds in all, and
        // idles the main looper each round so work posted there can run.
        for (int i = 0; i < 100 && server.events().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly count events must have arrived; none, or an extra one, fails here.
        assertEquals(count, server.events().size());
        return server.events();
    }
}
