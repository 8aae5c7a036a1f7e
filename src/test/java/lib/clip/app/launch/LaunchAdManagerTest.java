/*
 * Tests the splash screen's launch ad, which LaunchAdManager fetches through the ad middleware and
 * turns into an OldAdvertResource poster. Set-up matches the middleware tests; tear-down also ends
 * the launch, because the manager is a shared instance. One test loads the start-page ad, checks
 * its image, click link and display settings, and sees a second load answered at once from the
 * cached ad. Another uses a socket that never replies to force the load timeout, then checks that
 * a late failure is not delivered. The last builds configs by hand and converts them with
 * toPoster.
 */
package lib.clip.app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.adres.ContentBean;
import com.xl.oversea.ad.common.bean.adres.ShowConfigBean;
import com.xl.oversea.ad.common.bean.adres.SlaveBean;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.OkAd;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.ad.AdSdkInitializer;
import app.adsdk.config.AdPosId;
import app.base.AppContext;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;
import app.personal.likes.Idle;

/** The splash's launch ad: the start page position loaded through the ad middleware from the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchAdManagerTest {

    private StubServer server;
    private final LaunchAdManager manager = LaunchAdManager.Holder.INSTANCE;
    /**
     * Holds posters and failure strings in arrival order; copy-on-write because answers may arrive
     * from another thread.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final LaunchAdManager.Callback recorder = new LaunchAdManager.Callback() {
        @Override
        public void onAdLoaded(OldAdvertResource adRes) {
            answers.add(adRes);
        }

        @Override
        public void onAdFailed(String reason) {
            answers.add("failed:" + reason);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        AdSdkInitializer.init(app);
    }

    @After
    public void stop() {
        manager.onLaunchEnd();
        AdLoadManager.INSTANCE.clearAllCache();
        AdSdkHelper.setMaximumCacheMap(null);
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private void waitForAnswer() {
        waitUntil(() -> !answers.isEmpty());
    }

    private static void waitUntil(BooleanSupplier condition) {
        Idle.until(condition);
    }

    @Test
    public void theStartPageAdLoadsThroughTheMiddlewareAsAPosterWithItsCountdown() {
        manager.loadAd(recorder);
        waitForAnswer();

        // The first answer must be a poster rather than a failure string, or this cast fails.
        OldAdvertResource poster = (OldAdvertResource) answers.get(0);
        String posId = AdPosId.STARTUP_PAGE.posId;
        assertEquals(posId, poster.posId);
        assertEquals(posId, poster.getLandingPage());
        assertEquals("002", poster.channel);
        // The assertion message shows the actual path when it does not end with the creative's
        // file name.
        assertTrue(manager.getImagePath(poster), manager.getImagePath(poster).endsWith("/media/ad-c1.png"));
        assertEquals("vclip:///xlOpenTaskPage", manager.getClickUrl(poster));
        assertNull(manager.getAdGroup(poster));
        // show_config: 5 s on screen, skip after 2 s, skips by itself 2 s after the end
        OldAdvertResource.DisplayConfig config = poster.getDisplayConfig();
        assertEquals(5, config.getAutoCloseSeconds());
        assertEquals(2, config.getRefreshInterval());
        assertEquals(1, config.getRows());
        assertEquals(2, config.getColumns());
        assertTrue(OkAd.checkAdAvailable(posId));

        // the ad waiting in the middleware answers the next start at once; the end of the splash takes it out
        answers.clear();
        // Answered before loadAd returns, with a poster equal to the first.
        manager.loadAd(recorder);
        assertEquals(Collections.singletonList(poster), answers);
        manager.onLaunchEnd();
        assertTrue(!OkAd.checkAdAvailable(posId));
    }

    @Test
    public void aLoadThatNeverAnswersEndsAsATimeoutAndALateAnswerIsDropped() throws Exception {
        // an ad server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            // Overrides the host set in start() for this test only; stop() clears it afterwards.
            System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            manager.loadAd(recorder);
            // One millisecond short of LOAD_TIMEOUT_MS there is still no answer; the next
            // millisecond fires the timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LaunchAdManager.LOAD_TIMEOUT_MS - 1));
            assertTrue(answers.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(Collections.singletonList("failed:timeout"), answers);
        }
        // the request fails once the server is gone: that late answer reaches nobody
        long end = System.currentTimeMillis() + 500;
        // For half a second of real time the looper is run every 10 ms, which gives the failed
        // request's callback time to be posted and delivered.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the timeout answer remains.
        assertEquals(1, answers.size());
    }

    @Test
    public void theNodeThatLoadedGivesThePosterAndASdkNodeWithoutCreativeGivesNoImage() {
        AdvertResource config = new AdvertResource();
        config.pos_id = AdPosId.STARTUP_PAGE.posId;
        // Own channel 001 with an empty show config.
        config.channel = "001";
        config.show_config = new ShowConfigBean();
        SlaveBean sdk = new SlaveBean();
        sdk.channel = "011";
        sdk.content = new ContentBean();
        SlaveBean fallback = new SlaveBean();
        fallback.channel = "999";
        fallback.content = new ContentBean();
        fallback.content.img = "http://127.0.0.1/d1.png";
        fallback.content.url = "https://example.org/landing";
        fallback.content.landingtype = 2;
        config.slaves = java.util.Arrays.asList(sdk, fallback);

        // The type's prefix picks the node that loaded. 999_01 selects the 999 fallback slave,
        // whose image, landing type 2 and ad group the poster takes.
        config.cusAdType = "999_01";
        OldAdvertResource poster = LaunchAdManager.toPoster(config);
        assertNotNull(manager.getAdGroup(poster));
        assertEquals("http://127.0.0.1/d1.png", manager.getImagePath(poster));
        assertEquals(2, manager.getClickType(poster));
        // duration 0 in the config keeps the 5 s default
        assertEquals(5, poster.getDisplayConfig().getAutoCloseSeconds());

        // 011_01 selects the SDK slave, whose content has no image, so the poster has none either.
        config.cusAdType = "011_01";
        assertNull(manager.getImagePath(LaunchAdManager.toPoster(config)));
        // A null config gives no poster.
        assertNull(LaunchAdManager.toPoster(null));
    }
}
