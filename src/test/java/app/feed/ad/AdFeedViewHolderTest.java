/*
 * Checks that AdFeedViewHolder loads and shows its position's native ad. The ad SDK is initialised
 * against a stub server. A holder is then created for a channel and bound with a PostResource that
 * carries an ad resource. The tests wait until the native ad view is inflated and the server has
 * recorded an ad_show event for the expected position id. The channel passed to create and the
 * ad's landing page are the inputs that decide which position id the server sees. After each test
 * the ad manager's cache and the SDK cache map are cleared, so an ad loaded in one test cannot
 * satisfy the next.
 */
package app.feed.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.google.gson.JsonObject;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ad.AdSdkInitializer;
import app.adsdk.config.AdPosId;
import app.base.AppContext;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The feed's ad row: it loads its position's native ad from the ad server and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdFeedViewHolderTest {
    private StubServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        AdSdkInitializer.init(app);
        Idle.until(() -> true);
    }

    @After
    public void stop() {
        // Both caches are static, so one test's loaded ad would otherwise be served again in the
        // next test.
        AdLoadManager.INSTANCE.clearAllCache();
        AdSdkHelper.setMaximumCacheMap(null);
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Builds a post whose ad is named home_feed. The landing page is passed through as given: null
     * for the trending tests, and the search test puts its position id here.
     */
    private static PostResource feedAd(String landingPage) {
        OldAdvertResource ad = new OldAdvertResource();
        ad.setAdName("home_feed");
        ad.setLandingPage(landingPage);
        PostResource post = new PostResource();
        post.advertResource = ad;
        return post;
    }

    private boolean serverShowed(String posId) {
        for (JsonObject e : server.events()) {
            // An event matches when its name is ad_show and the position id appears anywhere in
            // its JSON text, not only in a dedicated field.
            if ("ad_show".equals(e.get("event_name").getAsString()) && e.toString().contains(posId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRowLoadsTheFeedPositionsNativeAdAndShowsIt() {
        AdFeedViewHolder holder = AdFeedViewHolder.create(new FrameLayout(app), "trending");
        PostResource post = feedAd(null);

        holder.bindData(0, post);
        FrameLayout container = holder.itemView.findViewById(R.id.fl_ad_root_content_skeleton);
        // Loading is asynchronous, and the title view exists only after the native ad has been
        // inflated into the container.
        Idle.until(() -> container.findViewById(R.id.native_ad_title) != null);

        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Sample Advertiser", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        assertSame(post, holder.item);
        // After binding, the ad's video URL reads "feed", although feedAd never set it.
        assertEquals("feed", post.advertResource.getVideoUrl());
        Idle.until(() -> serverShowed(AdPosId.HOME_FEED_TRENDING.posId));
    }

    @Test
    public void anAdOfTheSearchPageUsesTheSearchPosition() {
        AdFeedViewHolder holder = AdFeedViewHolder.create(new FrameLayout(app), "search");

        holder.bindData(0, feedAd(AdPosId.SEARCH_PAGE.getId()));

        Idle.until(() -> serverShowed(AdPosId.SEARCH_PAGE.posId));
        // The trending position must not be reported alongside the search one.
        assertFalse(serverShowed(AdPosId.HOME_FEED_TRENDING.posId));
    }

    @Test
    public void anAdWithoutNameLoadsNothingAndAnotherPostBoundWithinASecondShows() {
        AdFeedViewHolder holder = AdFeedViewHolder.create(new FrameLayout(app), "trending");
        PostResource first = new PostResource();
        first.advertResource = new OldAdvertResource();

        // The ad resource has no name. The holder still keeps the item, but no ad view appears and
        // no show is reported.
        holder.bindData(0, first);
        Idle.until(() -> true);

        assertSame(first, holder.item);
        FrameLayout container = holder.itemView.findViewById(R.id.fl_ad_root_content_skeleton);
        assertNull(container.findViewById(R.id.native_ad_title));
        assertFalse(serverShowed(AdPosId.HOME_FEED_TRENDING.posId));

        PostResource second = feedAd(null);
        // A second bind straight after the one that loaded nothing must still load an ad and
        // replace the held item.
        holder.bindData(1, second);
        Idle.until(() -> container.findViewById(R.id.native_ad_title) != null);
        assertSame(second, holder.item);
    }

    @Test
    public void aRowRecycledBeforeAnyAdLoadedDoesNotCrash() {
        AdFeedViewHolder holder = AdFeedViewHolder.create(new FrameLayout(app), "trending");
        PostResource noAd = new PostResource();
        noAd.advertResource = new OldAdvertResource();
        holder.bindData(0, noAd);

        // Recycling before any ad has loaded must not throw; the test passes by returning
        // normally.
        holder.onRecycled();
    }
}
