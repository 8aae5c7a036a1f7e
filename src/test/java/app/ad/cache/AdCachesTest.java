package app.ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import analytics.event.AnalyticsManager;
import app.ad.bean.AdConfigCache;
import app.ad.fbcache.FbCacheCallback;
import app.adsdk.config.AdPosId;
import app.adsdk.config.CacheStatus;
import app.base.AppContext;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The ad config cache the feeds and the video tab preload into, and the reports of a cached Audience Network ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdCachesTest {
    private StubServer server;
    private Application app;
    private final AdPosCacheMgr cache = AdPosCacheMgr.getInstance();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        cache.release();
    }

    @After
    public void stop() {
        cache.release();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private int queued(AdPosId id) {
        return cache.getConfigQueue(id) == null ? 0 : cache.getConfigQueue(id).size();
    }

    private void preload(AdPosId id, int expected) {
        cache.preloadAd(app, id);
        Idle.until(() -> queued(id) == expected);
    }

    /** The labels of the last {@code count} ad events recorded. */
    private static List<String> lastAdEvents(int count) {
        List<String> labels = AnalyticsManager.instance.getHistory().stream()
                .filter(e -> "videoClip_advertise".equals(e.name)).map(e -> e.label).collect(Collectors.toList());
        return labels.subList(Math.max(0, labels.size() - count), labels.size());
    }

    @Test
    public void aPreloadedFeedConfigIsHandedOutOnceAndAFailedLoadDropsThePositionsQueue() {
        preload(AdPosId.HOME_FEED_TRENDING, 1);
        preload(AdPosId.HOME_FEED_TRENDING, 2);

        AdConfigCache entry = cache.pollAdConfig(AdPosId.HOME_FEED_TRENDING);
        assertEquals("1020001", entry.getAdConfig().posId);
        assertEquals(1, queued(AdPosId.HOME_FEED_TRENDING));

        server.stop();
        cache.preloadAd(app, AdPosId.HOME_FEED_TRENDING);
        Idle.until(() -> cache.getConfigQueue(AdPosId.HOME_FEED_TRENDING) == null);
        assertNull(cache.peekAdConfig(AdPosId.HOME_FEED_TRENDING));
    }

    @Test
    public void theVideoPageKeepsOnlyItsNewestConfig() {
        preload(AdPosId.VIDEO_PAGE, 1);
        AdConfigCache first = cache.peekAdConfig(AdPosId.VIDEO_PAGE);

        cache.preloadAd(app, AdPosId.VIDEO_PAGE);
        Idle.until(() -> queued(AdPosId.VIDEO_PAGE) == 1 && cache.peekAdConfig(AdPosId.VIDEO_PAGE) != first);
        assertEquals("1060002", cache.peekAdConfig(AdPosId.VIDEO_PAGE).getAdConfig().posId);
    }

    @Test
    public void aFailedHeadEntryIsDroppedOnPreloadAndTheNextEntryStays() {
        AdConfigCache failed = cache.enqueueAdConfig(new OldAdvertResource(), AdPosId.VIDEO_PAGE);
        failed.status = CacheStatus.CacheFailure;
        AdConfigCache next = cache.enqueueAdConfig(new OldAdvertResource(), AdPosId.VIDEO_PAGE);

        cache.preloadAd(app, AdPosId.VIDEO_PAGE);
        Idle.until(() -> cache.getConfigQueue(AdPosId.VIDEO_PAGE).stream().anyMatch(e -> e != next));

        assertSame(next, cache.peekAdConfig(AdPosId.VIDEO_PAGE));
        assertEquals(2, queued(AdPosId.VIDEO_PAGE));
    }

    @Test
    public void aCachedFacebookAdReportsItsStagesAndCallsItsClickLink() {
        OldAdvertResource ad = new OldAdvertResource();
        ad.posId = "1020001";
        ad.channel = "011";
        ad.setClickUrl(server.baseUrl() + "/api/advert/v1/report?event=click&pos_id=1020001&advert_id=fb");
        FbCacheCallback callback = new FbCacheCallback(ad, null);

        callback.onStartLoad(true, "fb-native-1");
        callback.onLoadFailure(true, "no fill", 1001);
        callback.onLoadFailure(false, "no fill", 1001);
        // the cloud switch of the channel is off: only "not shown"
        callback.onLoadFailure(false, "off", -9110);
        callback.onAdClicked(false);

        assertEquals(List.of("ad_request_preload", "ad_request_preload_fail", "ad_request_fail", "ad_noshow",
                "ad_noshow", "ad_click"), lastAdEvents(6));
        assertEquals("-9110", ad.getAdText());
        Idle.until(() -> server.events().stream().map(JsonObject::toString)
                .anyMatch(e -> e.contains("ad_click") && e.contains("\"advert_id\":\"fb\"")));
    }
}
