/*
 * Runs AdConfigListDataFetcher against a local StubServer. The server's base URL is set through
 * the ApiHost.BASE_PROPERTY system property before each test and cleared after it. The shared
 * listener stores either the ad list or the error code in one AtomicReference, which the tests
 * read. A 10-item feed for id 1020001 gets two ads, at indexes 4 and 9. A three-character id fails
 * with -8, and the server records no request.
 */
package com.xl.oversea.ad.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xl.oversea.ad.common.bean.resp.AdFeedAdvertResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigListDataFetcherTest {

    private StubServer server;
    /**
     * Holds the ad list on success or the error code on failure, so the tests cast it according to
     * which case they expect.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final AdConfigListDataFetcher.ResponseListener listener = new AdConfigListDataFetcher.ResponseListener() {
        @Override
        public void onSuccess(List<? extends AdFeedAdvertResponse> advertResources) {
            result.set(advertResources);
        }

        @Override
        public void onFail(int errorCode, String message) {
            result.set(errorCode);
        }
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void aFeedGetsOneAdPerFiveItemsForItsPosition() {
        new AdConfigListDataFetcher("feed").fetchAdConfigList("1020001", "0", 10, listener);
        long end = System.currentTimeMillis() + 60_000;
        // Each pass idles the main looper so a callback posted there can run. The loop stops when
        // a result arrives or after 60 seconds.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        @SuppressWarnings("unchecked")
        List<AdFeedAdvertResponse> ads = (List<AdFeedAdvertResponse>) result.get();
        // Ten items with one ad per five give two ads, at indexes 4 and 9, the fifth and tenth
        // places.
        assertEquals(2, ads.size());
        assertEquals(4, ads.get(0).index);
        assertEquals(9, ads.get(1).index);
        assertEquals("1020001", ads.get(1).advert.detail.pos_id);
    }

    @Test
    public void anIdOfTheWrongLengthIsRefusedWithoutARequest() {
        new AdConfigListDataFetcher("feed").fetchAdConfigList("102", "0", 10, listener);
        // The error is already set when the call returns.
        assertEquals(-8, result.get());
        // No request reached the server.
        assertTrue(server.events().isEmpty());
    }
}
