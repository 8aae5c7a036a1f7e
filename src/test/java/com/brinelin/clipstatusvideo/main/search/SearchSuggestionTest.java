/*
 * Tests the search helper's debounced keyword suggestions, its per-word result cache and its
 * hot-word fetch against a local stub server. Each test starts a fresh server and points the API
 * host property at it before the helper is built, so every request goes to that server. Debounce
 * timing is driven by advancing Robolectric's main looper clock by hand. Answers that arrive on
 * other threads are awaited through a Recorder, which collects each success list and error message
 * the helper hands back.
 */
package com.brinelin.clipstatusvideo.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.search.hot.HotWordCache;
import app.search.hot.HotWordsCallback;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;
import app.personal.likes.Idle;

/** Suggestions while typing (debounced 400 ms, cached per word and page) and the hot words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class SearchSuggestionTest {
    private StubServer server;
    private SearchNetworkHelper helper;

    /**
     * Collects every callback result in call order, so a test can check both that an answer came
     * and that a superseded request got none.
     */
    static class Recorder implements SearchNetworkHelper.SearchCallback<List<String>> {
        final List<List<String>> answers = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onSuccess(List<String> response) {
            answers.add(response);
        }

        @Override
        public void onError(String message) {
            errors.add(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub server pick a free port, and baseUrl reports whichever one it took.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Set before the helper is constructed, so the helper finds the application already in
        // place.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        helper = new SearchNetworkHelper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Idle.until(done);
    }

    @Test
    public void typingFiresOneRequestForTheLastWordAfterThePause() throws Exception {
        Recorder first = new Recorder();
        Recorder last = new Recorder();
        // Clock trace: "go" is asked at 0 ms and "good" at 300 ms. At 600 ms only 300 ms have
        // passed since "good", so nothing has fired yet. The extra 100 ms brings it to 400 ms
        // after "good", which releases the request.
        helper.searchKeyword("go", 0, first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        helper.searchKeyword("good", 0, last);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(helper.pendingRequests.size() == 2 && last.answers.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !last.answers.isEmpty());
        // "go" was replaced inside its own 400 ms window, so its callback is never answered.
        assertTrue(first.answers.isEmpty());
        List<String> words = last.answers.get(0);
        assertTrue(words.size() > 0);
        for (String w : words) {
            assertTrue(w, w.toLowerCase().contains("good"));
        }
        // Every suggestion contains the typed word, and the first one starts with it.
        assertTrue(words.get(0), words.get(0).toLowerCase().startsWith("good"));
    }

    @Test
    public void aWordAlreadyFetchedIsAnsweredFromTheCacheAtOnceUntilCleared() throws Exception {
        Recorder fetched = new Recorder();
        helper.searchKeyword("morning", 0, fetched);
        // Exactly the debounce delay, so the request for "morning" fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> !fetched.answers.isEmpty());

        Recorder cached = new Recorder();
        // No looper time passes here, so this answer can only come synchronously from the cache.
        helper.searchKeyword("morning", 0, cached);
        assertEquals(fetched.answers.get(0), cached.answers.get(0));
        assertTrue(helper.pendingRequests.isEmpty());

        // Cache keys take the form "cache_<word>_<page>", and page 1 was never asked, so it has no
        // entry.
        assertNull(helper.resultCache.get("cache_morning_1"));
        helper.clearSearchState();
        assertNull(helper.resultCache.get("cache_morning_0"));
    }

    @Test
    public void emptyWordIsAnsweredEmptyWithoutARequest() {
        Recorder r = new Recorder();
        // An empty word gets an empty list at once, without any looper time passing and without
        // queuing anything.
        helper.searchKeyword("", 0, r);
        assertTrue(r.answers.get(0).isEmpty());
        assertTrue(helper.pendingRequests.isEmpty());
    }

    @Test
    public void hotWordsFillTheCacheUnderEachOfTheirKeywords() throws Exception {
        HotWordCache cache = new HotWordCache();
        helper.fetchSuggestions(new HotWordsCallback(cache));
        // The map is set only once the hot-word response has been handled, so a non-null value
        // means the fetch finished.
        waitFor(() -> cache.hotWordMap != null);
        assertNotNull(cache.hotWordMap.get("goodmorning"));
        // The same entry is reachable under the plain word and under its "#" form, and its word
        // has no "#".
        assertEquals("goodmorning", cache.hotWordMap.get("#goodmorning").word);
    }
}
