/*
 * Tests the suggestion overlay view: it shows results only after a typing pause, serves repeated
 * keys from the cache, and closes when a word is picked. It also checks that a late answer for an
 * earlier key does not replace the current list. Each test builds the view in a real Robolectric
 * activity against a fresh stub server. Because answers come from other threads, the main looper's
 * clock is advanced in small steps until the adapter fills.
 */
package com.brinelin.clipstatusvideo.main.search.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import app.base.AppContext;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** Suggestions as the user types: debounced (only the last key of a burst is asked), cached, stale answers dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchAssociativeWordViewTest {
    private StubServer server;
    private SearchAssociativeWordView view;
    /**
     * Every word handed to the view's click listener, in the order received.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SearchAssociativeWordView(activity);
        view.setOnSearchAssociativeWordClickedListener(picked::add);
        view.setVisibility(View.GONE); // as the search pages lay it out
    }

    /** Runs the main looper, its clock moving, until the condition holds (answers come from other threads). */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Each round moves the looper clock forward 50 ms, so posted delays can expire. The 10 ms
        // real sleep then gives network threads time to post their answers. If the thread is
        // interrupted, the loop stops early and the final assert decides the outcome.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("not done within 10 s", condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not inherit a URL for a server that has stopped.
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void typingShowsSuggestionsForTheLastKeyOnlyAfterAPause() {
        view.setSearchKey("lo");
        view.setSearchKey("funn");
        // At 399 ms the view is one millisecond short of the 400 ms debounce. So it is still
        // hidden and still empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.adapter.words.isEmpty());

        // Two more milliseconds pass the 400 ms mark for "funn", the last key of the burst.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        waitFor(() -> !view.adapter.words.isEmpty());
        assertEquals(View.VISIBLE, view.getVisibility());
        for (String word : view.adapter.words) {
            assertTrue(word, word.toLowerCase(Locale.ROOT).contains("funn"));
        }
        // Only the last key of the burst went to the server.
        assertNotNull(view.networkHelper.resultCache.get("cache_funn_10"));
        // "lo" has no cache entry, which shows it was replaced before its request ever went out.
        assertNull(view.networkHelper.resultCache.get("cache_lo_10"));
    }

    @Test
    public void aKeyAskedBeforeIsAnsweredFromTheCacheWithoutTheServer() {
        view.setSearchKey("love");
        waitFor(() -> !view.adapter.words.isEmpty());
        List<String> first = new ArrayList<>(view.adapter.words);
        // An empty key hides the overlay at once.
        view.setSearchKey("");
        assertEquals(View.GONE, view.getVisibility());
        // With the server down, any new request would fail. So the list that shows below must come
        // from the cache, synchronously.
        server.stop();

        view.setSearchKey("love");
        assertEquals(first, view.adapter.words);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void pickingASuggestionClosesTheOverlayAndHandsOnTheWord() {
        view.setSearchKey("morning");
        waitFor(() -> !view.adapter.words.isEmpty());
        String word = view.adapter.words.get(0);
        // The RecyclerView creates view holders only after it has been measured and laid out.
        // Without this step, findViewHolderForAdapterPosition would return null.
        view.recyclerView.measure(0, 0);
        view.recyclerView.layout(0, 0, 480, 800);
        view.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(List.of(word), picked);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.adapter.words.isEmpty());
        // Picking a word also clears the key, the list and the visibility, so the overlay starts
        // empty the next time it opens.
        assertEquals("", view.searchKey);
    }

    @Test
    public void anAnswerForAKeyTypedPastIsDropped() {
        view.setSearchKey("love");
        waitFor(() -> view.adapter.words.contains("Love you forever"));
        List<String> loveWords = new ArrayList<>(view.adapter.words);
        view.setSearchKey("rain");
        waitFor(() -> view.adapter.words.contains("Rain poetry at night"));
        List<String> rainWords = new ArrayList<>(view.adapter.words);

        // A late answer for "love" arrives while the key is "rain".
        new app.core.module.feature.search.widget.WordSearchCallback(view, "love").onSuccess(loveWords);
        assertEquals(rainWords, view.adapter.words);
    }
}
