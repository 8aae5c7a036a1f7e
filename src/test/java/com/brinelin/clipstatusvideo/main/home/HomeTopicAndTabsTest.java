/*
 * Checks the topic tags of a home tab group, fetched from a stub server, and what the fetcher
 * falls back to when the server is gone. A group that loaded before gets its saved copy, and a
 * group never loaded gets a built-in list. The other group tested gets null. The shared waitUntil
 * helper, also used by the ad fetcher test, pumps the main looper until a listener result shows up
 * or ten seconds pass.
 */
package com.brinelin.clipstatusvideo.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.base.AppContext;
import app.status.core.home.topic.model.TopicItem;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The home top bar's data: topic tags of a tab, from the stub server (its category tabs: RemoteSettingsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeTopicAndTabsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Gives code that reads AppContext the Robolectric application before any fetcher is
        // built.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void topicsOfTheTabsGroupComeFromTheServer() {
        AtomicReference<List<TopicItem>> topics = new AtomicReference<>();
        HomeTopicNetFetcher fetcher = new HomeTopicNetFetcher("trending");
        fetcher.setListener((response, items, refreshType) -> topics.set(items));

        fetcher.requestTopics("1");
        waitUntil(() -> topics.get() != null);

        assertEquals(2, topics.get().size());
        assertEquals("Good Morning", topics.get().get(0).title);
        // The second topic's action is a URL, and its infoHashTag query parameter names the tag.
        assertEquals("love", android.net.Uri.parse(topics.get().get(1).action.url).getQueryParameter("infoHashTag"));
        assertEquals(1, topics.get().get(1).subscript);
    }

    @Test
    public void withoutTheServerTheLastTopicsOrTheBuiltInOnesAreShown() {
        AtomicReference<List<TopicItem>> topics = new AtomicReference<>();
        AtomicReference<Integer> mode = new AtomicReference<>();
        // This first fetch runs while the server is up, so group "love" has a copy saved for the
        // offline fetch below.
        HomeTopicNetFetcher saved = new HomeTopicNetFetcher("love");
        saved.setListener((response, items, refreshType) -> topics.set(items));
        saved.requestTopics("4");
        waitUntil(() -> topics.get() != null);
        // Once the server is stopped and the reference reset, each later wait can only end on a
        // new delivery.
        server.stop();
        topics.set(null);

        HomeTopicNetFetcher again = new HomeTopicNetFetcher("love");
        again.setListener((response, items, refreshType) -> { topics.set(items); mode.set(refreshType); });
        again.requestTopics("4");
        waitUntil(() -> topics.get() != null);
        // The offline answer for a group loaded before comes with refreshType 2.
        assertEquals(Integer.valueOf(2), mode.get());
        assertEquals("Funny", topics.get().get(0).title);

        AtomicReference<List<TopicItem>> builtIn = new AtomicReference<>();
        // A group that never loaded falls back to the built-in topics, which have "Love" second.
        HomeTopicNetFetcher fresh = new HomeTopicNetFetcher("never_loaded");
        fresh.setListener((response, items, refreshType) -> builtIn.set(items));
        fresh.requestTopics("1");
        waitUntil(() -> builtIn.get() != null);
        assertEquals("Love", builtIn.get().get(1).title);

        // The answer here is null, so a separate flag marks that the listener ran.
        AtomicReference<Boolean> answered = new AtomicReference<>();
        AtomicReference<List<TopicItem>> none = new AtomicReference<>();
        HomeTopicNetFetcher other = new HomeTopicNetFetcher("other_group");
        other.setListener((response, items, refreshType) -> { none.set(items); answered.set(true); });
        other.requestTopics("9");
        waitUntil(() -> answered.get() != null);
        assertNull(none.get());
    }

    /**
     * Polls the condition for up to 10 s. Each round it runs the main looper's queued work, so
     * callbacks posted there can fire, then sleeps 10 ms so background threads can move on. If
     * interrupted, it restores the interrupt flag and returns without the final check.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last check after the deadline, so a condition met during the last sleep still passes
        // and a missed one fails with this message.
        assertEquals("condition not met within 10 s", true, condition.getAsBoolean());
    }
}
