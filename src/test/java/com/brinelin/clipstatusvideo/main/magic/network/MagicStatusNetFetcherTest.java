/*
 * Checks the magic tab's template fetcher against a stub server. Only templates this version can
 * make are listed, a copy is kept for each app language, and that copy is served when the server
 * cannot be reached. A language with no copy gets null. Each fetch builds a new fetcher and
 * records every listener delivery, so the tests can also check how many answers came.
 */
package com.brinelin.clipstatusvideo.main.magic.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.base.AppContext;

import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The magic tab's templates: fetched from the stub server (only the templates this version can
 * build), kept per app language, and shown from that copy when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicStatusNetFetcherTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty("app.api.base", server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty("app.api.base");
        // A test that stopped the server itself has set it to null.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The listener adds every delivery, null included, to the list. The loop runs the main looper
     * and sleeps until the first one arrives or 10 s pass. A timeout returns an empty list, which
     * the size checks then reject.
     */
    private static List<List<MagicStatusInfo>> fetch(String lang) {
        List<List<MagicStatusInfo>> results = new ArrayList<>();
        MagicStatusNetFetcher fetcher = new MagicStatusNetFetcher(lang);
        fetcher.setListener(results::add);
        fetcher.fetchFromServer();
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return results;
    }

    @Test
    public void theTabListsTheServersTemplatesThisVersionCanMake() {
        List<List<MagicStatusInfo>> results = fetch("en");

        // Exactly one answer per fetch.
        assertEquals(1, results.size());
        List<MagicStatusInfo> templates = results.get(0);
        // The seeded 1016 is a template of a later version: it is dropped.
        assertEquals(2, templates.size());
        MagicStatusInfo heart = templates.get(0);
        assertEquals("1000", heart.getResourceId());
        assertEquals("Photo heart", heart.getTitle());
        assertEquals(3, heart.getPictureNum());
        assertEquals(server.baseUrl() + "/upload/effects/1000.zip", heart.getMagicDownlodUrl());
        assertEquals(server.baseUrl() + "/media/effect-1000.mp4", heart.getPlayUrl());
        assertEquals("1001", templates.get(1).getResourceId());
    }

    @Test
    public void withoutTheServerTheLastListOfThatLanguageIsShown() {
        // This fetch runs while the server is up, so "hi" gets a saved copy.
        fetch("hi");
        server.stop();
        // Set to null so stop() does not stop it a second time.
        server = null;

        List<List<MagicStatusInfo>> cached = fetch("hi");
        assertEquals(1, cached.size());
        assertNotNull(cached.get(0));
        assertEquals("1000", cached.get(0).get(0).getResourceId());

        // Another language has no copy of its own: nothing to show.
        List<List<MagicStatusInfo>> other = fetch("ta");
        // One answer still comes for "ta", and it is null.
        assertEquals(1, other.size());
        assertNull(other.get(0));
        assertTrue(cached.get(0).size() == 2);
    }
}
