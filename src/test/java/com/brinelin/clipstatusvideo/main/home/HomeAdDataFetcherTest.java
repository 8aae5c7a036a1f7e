/*
 * Checks that the home ad fetcher delivers a tab's feed ads from a local stub server, each with
 * its place in the list, and that a tab with no ad position gets null while the fetcher keeps the
 * ads it already held. Each test starts its own server and points the API host at it through a
 * system property. Each test then waits with HomeTopicAndTabsTest.waitUntil, which runs the main
 * looper until the listener has answered.
 */
package com.brinelin.clipstatusvideo.main.home;

import static com.brinelin.clipstatusvideo.main.home.HomeTopicAndTabsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The ads a home tab puts into its feed come from the stub server, each with its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeAdDataFetcherTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and baseUrl then carries the port it got.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared before the server stops and a later
        // test never resolves the host to this dead server.
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void theTabsFeedAdsArriveWithTheirPlacesInTheList() {
        AtomicReference<List<PostResource>> ads = new AtomicReference<>();
        HomeAdDataFetcher fetcher = new HomeAdDataFetcher("trending");
        // The delivered list is copied so the assertions see it as it was handed over. A null
        // delivery stays null, so waitUntil keeps waiting until a non-null list arrives.
        fetcher.setListener((result, newData) -> ads.set(newData == null ? null : new ArrayList<>(newData)));

        // Read before the load, so any createTime stamped during the load must be at or after it.
        long before = System.currentTimeMillis();
        fetcher.loadAds(0, 10);
        waitUntil(() -> ads.get() != null);

        assertEquals(2, ads.get().size());
        PostResource first = ads.get().get(0);
        assertEquals(PostResource.KIND_ADVERT, first.getKind());
        assertEquals(4, first.getAdvertResource().getPosition());
        assertEquals(9, ads.get().get(1).getAdvertResource().getPosition());
        assertEquals(0, first.getAdvertResource().getSequence());
        assertTrue(first.getAdvertResource().getCreateTime() >= before);
        // Only the prefix of posId is checked.
        assertTrue(first.getAdvertResource().posId.startsWith("102"));
        // The fetcher also keeps both delivered ads in its own list.
        assertEquals(2, fetcher.ads.size());
    }

    @Test
    public void aTabWithoutAnAdPositionGetsNoAdsAndKeepsItsOldOnes() {
        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<List<PostResource>> ads = new AtomicReference<>();
        HomeAdDataFetcher fetcher = new HomeAdDataFetcher("no_such_tab");
        // An ad already held, to show that an answer with no ads does not clear the list.
        fetcher.ads.add(new PostResource());
        // A separate answered flag is needed because the list stays null here, and waiting for a
        // non-null list would time out.
        fetcher.setListener((result, newData) -> { ads.set(newData); answered.set(true); });

        fetcher.loadAds(0, 10);
        waitUntil(answered::get);

        assertNull(ads.get());
        assertEquals(1, fetcher.ads.size());
    }
}
