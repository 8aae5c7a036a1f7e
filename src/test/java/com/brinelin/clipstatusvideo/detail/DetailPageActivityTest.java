/*
 * Opens DetailPageActivity in two ways: by a single publish id from a push, where the presenter
 * asks the server, or with a list a feed left in FlowOpCache. It then checks the pages, paging,
 * playback and result intent. Each test starts its own StubServer and points ApiHost.BASE_PROPERTY
 * at it; after clears the property and stops the server so the next test starts clean. waitUntil
 * drains the main looper over and over with short real sleeps in between. Results posted from
 * outside the main looper are picked up that way, and it fails after 60 seconds.
 */
package com.brinelin.clipstatusvideo.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;


import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

import app.base.AppContext;
import app.flow.cache.FlowOpCache;
import app.video.detail.ui.VideoPlayer;
import core.app.feature.detail.item.PostItem;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** Opening a post: the detail pager shows a post by its id, or the list a feed handed it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailPageActivityTest {
    /**
     * A new server per test, started in start and stopped in stop.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        // The test runs with a plain Application, so StatusApplication's own start-up never runs;
        // both fields are set by hand before any activity needs them.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        // Passing 0 and reading baseUrl back afterwards means no fixed port is assumed.
        server = StubServer.start(0);
        // Set before any activity is built, so its requests go to this server.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void aPushedPostOpensByItsIdAndTheResultCarriesIt() {
        DetailPageActivity page = open("103").get();
        // The list fills only once the server's reply is handled.
        waitUntil(() -> !page.presenter.getDataList().isEmpty());

        PostItem item = (PostItem) page.presenter.getDataList().get(0);
        assertEquals("103", item.resource.getPublishId());
        // Single mode from a push: one page only.
        assertEquals(1, page.adapter.getItemCount());
        // The shown page plays its video.
        waitUntil(() -> page.adapter.player.isPlaying(item.resource.getJumpUrl()));
        // The result is set while the page is still open, with position 0 and the post's resource
        // id r103; -1 would mean the extra was missing.
        assertEquals(DetailPageActivity.RESULT_CODE, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(0, result.getIntExtra(DetailPageActivity.KEY_RESULT_CURRENT_POSITION, -1));
        assertEquals("r103", result.getStringExtra(DetailPageActivity.KEY_RESULT_CURRENT_RES_ID));
    }

    @Test
    public void anUnknownPostShowsTheErrorViewAndNoPages() {
        DetailPageActivity page = open("999").get();
        // Also waits for loading to end, so the empty list is checked after the request finished,
        // not before it started.
        waitUntil(() -> page.errorBlankView.getVisibility() == View.VISIBLE && !page.presenter.loading);

        assertTrue(page.presenter.getDataList().isEmpty());
    }

    @Test
    public void aFeedListOpensAtTheTappedPostWithoutAnyRequest() {
        ArrayList<PostResource> list = new ArrayList<>();
        for (String id : new String[]{"201", "202", "203"}) {
            PostResource p = new PostResource();
            p.setPublishId(id);
            p.setKind("video");
            list.add(p);
        }
        FlowOpCache.Holder.INSTANCE.resources = list;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                .putExtra(DetailPageActivity.KEY_PAGE_FROM, "home")
                .putExtra(DetailPageActivity.KEY_LIST_POSITION, 1);
        // Nothing is fetched here, so one idle of the main looper is enough.
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // All three handed posts become pages, and the result reports position 1, where the pager
        // opened.
        assertEquals(3, page.presenter.getDataList().size());
        assertEquals(1, shadowOf(page).getResultIntent()
                .getIntExtra(DetailPageActivity.KEY_RESULT_CURRENT_POSITION, -1));
    }

    @Test
    public void aPublishersPagerAsksTheServerForTheirNextPostsAtItsEnd() {
        // Ravi (1002) has four posts; the publisher page handed the first two and its cursor.
        ArrayList<PostResource> list = new ArrayList<>();
        for (String id : new String[]{"111", "108"}) {
            PostResource p = new PostResource();
            p.setPublishId(id);
            p.setResourceId("r" + id);
            p.setKind("image");
            list.add(p);
        }
        FlowOpCache.Holder.INSTANCE.resources = list;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                .putExtra(DetailPageActivity.KEY_PAGE_FROM, "publisher_page")
                .putExtra(DetailPageActivity.KEY_USER_ID, "1002")
                .putExtra(DetailPageActivity.KEY_PAGE_NEXT_CURSOR, 2);
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
        // A publisher origin with a user id selects DetailPagePostPresenter.
        assertTrue(page.presenter instanceof DetailPagePostPresenter);

        // Scrolling to the last handed post (index 1) makes the pager ask for more; with cursor 2
        // the server sends posts three and four.
        page.layoutManager.scrollToPosition(1);
        waitUntil(() -> page.presenter.getDataList().size() == 4);
        // Index 3 is the fourth post, whose resource id is r103.
        assertEquals("r103", ((PostItem) page.presenter.getDataList().get(3)).resourceId);
        // The result list grows with the fetched posts: 2 + 2 = 4.
        assertEquals(4, shadowOf(page).getResultIntent()
                .getParcelableArrayListExtra(DetailPageActivity.KEY_RESULT_CURRENT_DATA_LIST).size());
    }

    @Test
    public void aTopicsAndASearchsPagersAskForTheirNextPostsOfTheSameSource() {
        // "love": posts 112, 106 and 102, newest first; the caller handed the first one.
        SearchTopicInfo.TopicInfo topic = new SearchTopicInfo.TopicInfo();
        topic.hashTag = "love";
        // A topic origin and a search origin, expected to give the same three posts.
        Intent[] intents = {
                new Intent().putExtra(DetailPageActivity.KEY_PAGE_FROM, "topic_detail")
                        .putExtra(DetailPageActivity.KEY_TOPIC_INFO, topic),
                new Intent().putExtra(DetailPageActivity.KEY_PAGE_FROM, "search")
                        .putExtra(DetailPageActivity.KEY_SEARCH_TEXT, "love")};
        for (Intent intent : intents) {
            PostResource first = new PostResource();
            first.setPublishId("112");
            first.setResourceId("r112");
            first.setKind("video");
            // A fresh list each pass, so nothing the first pager did to the cached list carries
            // into the second.
            FlowOpCache.Holder.INSTANCE.resources = new ArrayList<>(java.util.Collections.singletonList(first));
            // The class is set here because the intents were built without a context.
            intent.setClass(RuntimeEnvironment.getApplication(), DetailPageActivity.class);
            DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();

            // 1 handed + 2 fetched = 3, with 102, the oldest, last.
            waitUntil(() -> page.presenter.getDataList().size() == 3);
            assertEquals("r102", ((PostItem) page.presenter.getDataList().get(2)).resourceId);
        }
    }

    @Test
    public void aVideoStillPreparingWhenThePagePausesStartsOnlyOnResume() {
        // Every media source reports a 15000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 100));
        ActivityController<DetailPageActivity> c = open("103");
        DetailPageActivity page = c.get();
        waitUntil(() -> page.adapter.player != null && page.adapter.player.textureView != null);
        VideoPlayer player = page.adapter.player;
        // The page's surface comes up: the player starts preparing the video (100 ms).
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        // Pauses before the 100 ms preparation has elapsed.
        c.pause();
        // 500 ms is past the 100 ms delay, so preparation finishes while the page is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.prepared);
        // Prepared while paused does not start playback.
        assertFalse(player.mediaPlayer.isPlaying());

        c.resume();
        // Resume starts the prepared video at once, with no looper idle in between.
        assertTrue(player.mediaPlayer.isPlaying());
    }

    private ActivityController<DetailPageActivity> open(String publishId) {
        // Single-post mode from a push, so the presenter must fetch the post by its id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class)
                .putExtra(DetailPageActivity.KEY_PUBLISH_ID, publishId)
                .putExtra(DetailPageActivity.KEY_PAGE_FROM, "push")
                .putExtra(DetailPageActivity.KEY_IS_SINGLE, true);
        return Robolectric.buildActivity(DetailPageActivity.class, intent).setup();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) {
        // A real-time limit of 60 seconds.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs every task currently due on the main looper before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Repeats the check after the loop, so running out of time fails with this message.
        assertTrue("not reached within 60 s", done.getAsBoolean());
    }
}
