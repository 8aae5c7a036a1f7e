/*
 * Drives OkAd.startLoad against the stub server. A position's config is fetched and its waterfall
 * of own and slave nodes is tried in order until one loads; the loaded task is then kept in
 * AdLoadManager's queue for the position. Further tests check the failure codes for an empty id,
 * an unregistered id, a position the server has no ads for, and an unreachable server. The last
 * test checks that a position queues no more loaded tasks than its cache limit, one until
 * AdSdkHelper raises it.
 */
package com.xl.oversea.ad.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;
import com.xl.oversea.ad.middleware.task.BaseAdTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkAdLoadTest extends AdTestBase {

    private static final String FEED = "1020001";

    /**
     * Waits for either load callback, since native positions report loaded and video positions
     * report videoLoaded. It then returns the position's first queued task.
     */
    private BaseAdTask load(String posId) {
        Recorder callback = new Recorder();
        OkAd.startLoad(app, new LoadEntity(posId), callback);
        waitUntil(() -> callback.has("loaded") || callback.has("videoLoaded"));
        return AdLoadManager.INSTANCE.peekAdTask(posId);
    }

    @Test
    public void aPositionsConfigComesFromTheServerAndItsWaterfallLoadsTheFirstNodeThatAnswers() {
        BaseAdTask task = load(FEED);

        assertEquals(100, task.getCurrentStatus());
        assertTrue(OkAd.checkAdAvailable(FEED));
        AdvertResource adRes = task.getTheAdRes();
        assertEquals(FEED, adRes.pos_id);
        // the own node found no own creative, so the first slave (Audience Network) was loaded
        assertEquals("011_01", adRes.cusAdType);
        assertEquals("fb-native-1", adRes.cusCurrentUseUnitId);
        assertEquals(Long.valueOf(-100), adRes.cusErrorCode);
        assertTrue(adRes.slaves.get(0).cusHasPreloaded);
        assertFalse(adRes.slaves.get(1).cusHasPreloaded);
        assertEquals(8000, task.loadEntity.getLoadExpire());
        // each node tried is reported in order
        List<String> requests = AnalyticsManager.instance.getHistory().stream()
                .filter(e -> "ad_request_preload".equals(e.label))
                .map(e -> e.params.get("ad_channelid"))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("001", "011"), requests.subList(requests.size() - 2, requests.size()));
    }

    @Test
    public void anEmptyIdAnUnknownIdAndAPositionWithoutAdsEndAsFailures() {
        Recorder empty = new Recorder();
        // Asserted without waiting: for an empty or unregistered id the failure callback arrives
        // before startLoad returns.
        OkAd.startLoad(app, new LoadEntity(""), empty);
        assertEquals(Collections.singletonList("loadFailed:-7"), empty.events);

        Recorder unknown = new Recorder();
        OkAd.startLoad(app, new LoadEntity("7654321"), unknown);
        assertEquals(Collections.singletonList("loadFailed:-14"), unknown.events);

        // the server has no ads for position "000"
        new OkSdk.Builder().setAdPosMap(Collections.singletonMap("0000001", "the-render-mode"));
        Recorder none = new Recorder();
        OkAd.startLoad(app, new LoadEntity("0000001"), none);
        waitUntil(() -> !none.events.isEmpty());
        assertEquals(Collections.singletonList("loadFailed:-15"), none.events);
        // No task queue is created for a position whose config brought no ads.
        assertNull(AdLoadManager.INSTANCE.getAdTaskQueue("0000001"));
        AnalyticsEvent noPv = AnalyticsManager.instance.getHistory().stream()
                .filter(e -> "ad_nopv".equals(e.label)).reduce((a, b) -> b).orElse(null);
        assertEquals("0000001", noPv.params.get("ad_positon_id"));

        // the config request finds no server
        server.stop();
        // With the server stopped, the config request fails and ends with the same -15 code as an
        // empty config.
        Recorder offline = new Recorder();
        OkAd.startLoad(app, new LoadEntity(FEED), offline);
        waitUntil(() -> !offline.events.isEmpty());
        assertEquals(Collections.singletonList("loadFailed:-15"), offline.events);
        assertNull(AdLoadManager.INSTANCE.getAdTaskQueue(FEED));
    }

    @Test
    public void aPositionLoadsNoMoreAdsThanItsCacheHolds() {
        load(FEED);
        Recorder full = new Recorder();
        OkAd.startLoad(app, new LoadEntity(FEED), full);
        // With the queue already holding its one ad, the second start neither loads nor calls
        // back.
        idle();
        assertTrue(full.events.isEmpty());
        assertEquals(1, AdLoadManager.INSTANCE.getAdTaskQueue(FEED).size());

        // Raising the limit to 2 lets the next load add a second task to the queue.
        AdSdkHelper.setMaximumCacheMap(Collections.singletonMap(FEED, 2));
        load(FEED);
        assertEquals(2, AdLoadManager.INSTANCE.getAdTaskQueue(FEED).size());
    }
}
