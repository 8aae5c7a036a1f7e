/*
 * Opens PosterActivity for a post fetched from a StubServer and checks the author header, the
 * posts tab, the header advert and the hand-off to DetailPageActivity. Setup gives both static
 * app-context holders the Robolectric application, points the API base property at the server and
 * initialises the ad middleware before any page exists. Teardown clears AdLoadManager's cache
 * before the property and the server go. The post is read with a plain URL stream and parsed with
 * PostResource.parse, so the page starts from the same resource shape the app puts in its intent.
 */
package com.brinelin.clipstatusvideo.main.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ad.AdSdkInitializer;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;
import app.base.AppContext;
import app.clip.core.home.poster.PosterPostsFragment;
import app.flow.cache.FlowOpCache;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** Publisher page: the author's header and their posts, from a post of theirs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both static holders receive the application before any page is built, since setup code
        // reads the context through them.
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // As the app's start does: the ad middleware's configuration.
        AdSdkInitializer.init(app);
    }

    @After
    public void stop() {
        AdLoadManager.INSTANCE.clearAllCache();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void theAuthorsHeaderAndPostsShowAndAPostOpensTheirPager() throws Exception {
        PostResource post;
        // Reads the detail answer for post 103 outside the app's network stack. The first element
        // of its "data" array is the post.
        try (InputStream in = new URL(server.baseUrl() + "/channel/publish/detail_info?pub_id=103").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The collected bytes are decoded as UTF-8 before JSON parsing.
            post = PostResource.parse(new JSONObject(out.toString(StandardCharsets.UTF_8.name()))
                    .getJSONArray("data").getJSONObject(0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class)
                .putExtra("post_resource", post)
                .putExtra("post_from", "detail_page");
        // The page asks for its advert only on a resume more than 1 s after the clock's start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Because the clock was advanced 2 s first, the resume in setup() comes after the 1 s
        // point, so the page asks for its advert.
        PosterActivity page = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();

        assertEquals("Ravi", page.userNameView.getText().toString());
        // Gender 1: the male mark after the name.
        assertNotNull(page.userNameView.getCompoundDrawables()[2]);
        assertEquals(page.getString(com.brinelin.clip.status.video.R.string.vclip_id, "1002"),
                page.vclipIdView.getText().toString());

        PosterPostsFragment posts = page.pagerAdapter.postsFragment;
        // postCount is polled because the posts arrive asynchronously; 4 is the author's number of
        // posts on the server.
        Idle.until(() -> page.pagerAdapter.postCount == 4);
        assertEquals(4, posts.posts.size());
        // The first tab's title carries the count: "4 " plus the posts label.
        assertEquals("4 " + page.getString(com.brinelin.clip.status.video.R.string.post_page_posts), page.tabLayout.getTabAt(0).getText().toString());

        // The header's ad slot takes the advert of the publisher page's position.
        Idle.until(() -> page.adLoader != null
                && page.adRootView.getVisibility() == android.view.View.VISIBLE);
        assertNotNull(page.advertResource);

        // Opening the second post (index 1) starts DetailPageActivity for result with the
        // page-from, the list position and the author's id. All four posts are also placed in
        // FlowOpCache for the detail pager.
        posts.openPost(1);
        Intent detail = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("publisher_page", detail.getStringExtra(DetailPageActivity.KEY_PAGE_FROM));
        assertEquals(1, detail.getIntExtra(DetailPageActivity.KEY_LIST_POSITION, -1));
        assertEquals("1002", detail.getStringExtra(DetailPageActivity.KEY_USER_ID));
        assertEquals(4, FlowOpCache.Holder.INSTANCE.resources.size());
    }
}
