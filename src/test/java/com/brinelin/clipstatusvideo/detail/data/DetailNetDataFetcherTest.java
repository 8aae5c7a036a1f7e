/*
 * Runs DetailNetDataFetcher against a local stub server to check what a post opened by its publish
 * id turns into. Each test points ApiHost at the stub and calls fetchDetail with a listener that
 * drops the result or the failure message into an AtomicReference. waitFor then polls until one of
 * them is set, and post sends a raw request to the stub to change its data first.
 */
package com.brinelin.clipstatusvideo.detail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import core.app.feature.detail.item.PostItem;
import core.app.feature.detail.item.DetailPageItem;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.util.NetworkHelper;
import stubserver.StubServer;
import app.personal.likes.Idle;

/** Opening a post: a post opened by its publish id comes from /channel/publish/detail_info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailNetDataFetcherTest {
    private StubServer server;
    /**
     * Null until the listener fires, which is what waitFor polls for; the AtomicReference carries
     * the value across from whatever thread delivers it.
     */
    private final AtomicReference<List<DetailPageItem>> items = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    private final NetworkHelper.ResponseListener<List<DetailPageItem>> listener = new NetworkHelper.ResponseListener<List<DetailPageItem>>() {
        @Override
        public void onSuccess(List<DetailPageItem> data) {
            items.set(data);
        }

        @Override
        public void onFail(String message) {
            failure.set(message);
        }
    };

    @Before
    public void start() throws Exception {
        // Port 0 lets the stub take any free port, and the system property makes ApiHost send
        // requests to it.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        // The property is cleared before the server stops, so no later test is pointed at a
        // stopped stub.
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void aPostOpenedByItsIdComesWithItsVideoAuthorAndCounts() {
        new DetailNetDataFetcher().fetchDetail("103", listener);
        waitFor(items);

        assertEquals(1, items.get().size());
        // The single page item is a PostItem, and its resource holds the parsed post.
        PostResource post = ((PostItem) items.get().get(0)).resource;
        assertEquals("103", post.getPublishId());
        assertEquals("r103", ((PostItem) items.get().get(0)).resourceId);
        assertEquals("Funny cat jumps", post.getTitle());
        assertEquals("video", post.getKind());
        // The jump URL is expected under the stub's own base URL, so the check holds whatever port
        // the stub got.
        assertEquals(server.baseUrl() + "/media/video-103.mp4", post.getJumpUrl());
        assertEquals("Ravi", post.getAuthorInfo().getNickname());
        assertEquals(77, post.getLikeCount());
        assertFalse(post.isDelete());
    }

    @Test
    public void aDeletedPostComesMarkedDeletedAndAnUnknownOneFails() throws Exception {
        // Deletes post 105 on the stub first, so the next detail request for it returns the post
        // flagged as deleted rather than failing.
        post("/channel/publish/del", "{\"pub_id\":105}");
        new DetailNetDataFetcher().fetchDetail("105", listener);
        waitFor(items);
        assertTrue(((PostItem) items.get().get(0)).resource.isDelete());

        // items still holds the deleted post from the previous fetch, so this call is waited on
        // through failure instead.
        new DetailNetDataFetcher().fetchDetail("999", listener);
        waitFor(failure);
        assertEquals("post not found", failure.get());
    }

    /**
     * Plain HttpURLConnection POST of a UTF-8 body. A non-200 answer fails the test here, before
     * the fetch that depends on it runs.
     */
    private void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Idle.until repeats until the reference has been set.
     */
    static void waitFor(AtomicReference<?> result) {
        Idle.until(() -> result.get() != null);
    }
}
