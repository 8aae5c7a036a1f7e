/*
 * Checks two time limits of the ad middleware on Robolectric's paused main looper. A load whose
 * SDK never answers fails with code -2 exactly when its load expiry passes. A loaded MTG native ad
 * becomes unavailable and leaves the position's cache once the MTG timeout has gone by. Time is
 * advanced with idleFor, so the timers fire on the simulated clock rather than the wall clock.
 */
package com.xl.oversea.ad.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xl.oversea.ad.common.base.WithLoadTimeoutAd;
import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;
import com.xl.oversea.ad.middleware.task.BaseAdTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTimeoutAndExpiryTest extends AdTestBase {

    @Test
    public void aNodeWhoseSdkNeverAnswersFailsWithTimeoutWhenItsFetchTimeRunsOut() {
        AdvertResource adRes = new AdvertResource();
        adRes.pos_id = "1020001";
        adRes.cusAdType = "011_01";
        LoadEntity loadEntity = new LoadEntity("1020001");
        loadEntity.setAdRes(adRes);
        // 3000 ms limit: the test advances 2999 ms and sees no event, then 1 ms more makes the
        // timeout fire.
        loadEntity.setLoadExpire(3000);
        Recorder callback = new Recorder();

        new WithLoadTimeoutAd().preloadAd(app, loadEntity, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(callback.events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        assertEquals(Collections.singletonList("loadFailed:-2"), callback.events);
    }

    @Test
    public void aLoadedMtgNativeAdExpiresAfterTheMtgTimeoutAndLeavesTheCache() {
        // Shortened to 60 s so the expiry can be reached within the test. The finally block puts
        // back 3600000 ms for later tests.
        AdSdkHelper.setMtgAdTimeout(60_000L);
        try {
            Recorder callback = new Recorder();
            OkAd.startLoad(app, new LoadEntity("1070001"), callback);
            waitUntil(() -> callback.has("loaded"));
            BaseAdTask task = AdLoadManager.INSTANCE.peekAdTask("1070001");
            assertEquals("002_01", task.getCusAdType());

            // 30 s after loading, the ad is still inside the 60 s limit. 31 s more makes 61 s,
            // which is past it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue(OkAd.checkAdAvailable("1070001"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

            assertEquals(96, task.getCurrentStatus());
            assertFalse(OkAd.checkAdAvailable("1070001"));
            assertTrue(AdLoadManager.INSTANCE.getAdTaskQueue("1070001").isEmpty());
        } finally {
            AdSdkHelper.setMtgAdTimeout(3600000L);
        }
    }
}
