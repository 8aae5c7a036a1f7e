/*
 * Tests the analytics reporters under Robolectric. setUp points the shared AppContext holder at
 * the Robolectric application and registers its package info. It also empties the AnalyticsManager
 * singleton's reporter list and the shadow log. tearDown clears that list again and removes the
 * ApiHost base property, so no test leaks a registered reporter or a server address into the next.
 * Tests wait on other threads' answers with Idle.until, which runs the main looper until the
 * condition holds or fails after 60 s.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolio.analytics.HubbleAgent;
import com.cyvolio.analytics.config.AnalyticsConfig;
import com.xl.basic.appcustom.base.AppCustomBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import analytics.event.AnalyticsManager;
import app.analytics.appsflyer.AppsFlyerReporter;
import app.analytics.hubble.HubbleConfig;
import app.analytics.hubble.HubbleReporter;
import app.analytics.kibana.KibanaReporter;
import app.base.AppContext;
import app.config.AppInfoProvider;
import app.personal.likes.Idle;
import app.report.util.ReportUtils;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The analytics back ends the app start registers: Kibana's error path, Hubble's set-up, AppsFlyer's conversion data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        AppCustomBase.setAppPackageInfo(new AppInfoProvider(app));
        // The reporter list is static state, so without this a reporter added by an earlier test
        // would also receive this test's reports.
        AnalyticsManager.instance.reporters.clear();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        AnalyticsManager.instance.reporters.clear();
        System.clearProperty(ApiHost.BASE_PROPERTY);
    }

    /**
     * Matches by prefix because each message carries the response or error text after the colon.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("LogUtil").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    @Test
    public void aKibanaPostTheServerDoesNotTakeEndsInTheErrorListener() throws Exception {
        // The base URL points at a server that is already stopped, so the post can only fail. The
        // error listener logs, the success listener never does, and the server recorded no events.
        StubServer server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        server.stop();
        KibanaReporter.KibanaHolder.instance.initialize(app);
        AnalyticsManager.instance.reporters.add(KibanaReporter.KibanaHolder.instance);

        ReportUtils.report(ReportUtils.build("vclip_share", "share_click"));

        Idle.until(() -> logged("[OverseaKibanaReport] reportImpl onErrorResponse: "));
        assertFalse(logged("[OverseaKibanaReport] reportImpl onResponse: "));
        assertTrue(server.events().isEmpty());
    }

    @Test
    public void hubbleIsSetUpForTheAppsServerWithItsUploadRulesAndTakesTheGlobalParams() {
        HubbleReporter reporter = new HubbleReporter();
        // Set to true first, so the later assertFalse shows that initialize itself turns it off.
        AnalyticsConfig.enabled = true;

        reporter.initialize(app);

        // 60000 ms is a check every 60 s; uploads go in batches of 5 with up to 3 retries.
        assertEquals(60000L, HubbleAgent.mConfiguration.reportCheckInterval);
        assertEquals(5, HubbleAgent.mConfiguration.batchUploadCount);
        assertEquals(3, HubbleAgent.mConfiguration.reportRetryCount);
        assertFalse(HubbleAgent.mConfiguration.uploadInWifiOnly);
        assertEquals(HubbleConfig.serverUrl, AnalyticsConfig.serverUrl);
        assertTrue(AnalyticsConfig.serverUrl.startsWith("http://127.0.0.1"));
        assertEquals(app.getPackageName(), HubbleConfig.getPackageName());
        assertFalse(AnalyticsConfig.enabled);

        HashMap<String, String> global = new HashMap<>();
        global.put("channel", "official");
        reporter.setGlobalParams(global);
        // assertSame checks that the map object itself is kept.
        assertSame(global, AnalyticsConfig.globalParams);
    }

    @Test
    public void appsFlyersConversionDataReachesTheCallbackSetAfterStart() {
        AppsFlyerReporter reporter = new AppsFlyerReporter(null);
        reporter.initialize(app);
        AtomicReference<Map<String, Object>> data = new AtomicReference<>();
        // The listener is attached after initialize has started, so the test proves that data
        // arriving later still reaches it.
        reporter.listener = data::set;

        Idle.until(() -> data.get() != null);

        assertEquals("Organic", data.get().get("af_status"));
    }
}
