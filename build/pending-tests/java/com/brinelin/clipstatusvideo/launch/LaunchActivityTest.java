package com.brinelin.clipstatusvideo.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.xl.basic.push.bean.PushOriginalMsg;
import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.adres.ContentBean;
import com.xl.oversea.ad.common.bean.adres.ShowConfigBean;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import app.ad.AdSdkInitializer;
import app.adsdk.config.AdPosId;
import app.base.AppContext;
import lib.clip.app.launch.LaunchAdManager;
import lib.clip.app.launch.LaunchImageTarget;

/** The splash (launch ad, countdown, skip, start types) and the app links it routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.Holder.INSTANCE.application = app;
        AdSdkInitializer.init(app);
    }

    @After
    public void tearDown() {
        LaunchAdManager.Holder.INSTANCE.onLaunchEnd();
        AdLoadManager.INSTANCE.clearAllCache();
        AdSdkHelper.setMaximumCacheMap(null);
    }

    private LaunchActivity launch(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
    }

    private Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, LaunchActivity.class);
    }

    private static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** No answer from the ad middleware: it is at the start page position's cache limit. */
    private static void noLaunchAd() {
        AdSdkHelper.setMaximumCacheMap(Collections.singletonMap(AdPosId.STARTUP_PAGE.posId, 0));
    }

    private static OldAdvertResource poster() {
        AdvertResource config = new AdvertResource();
        config.pos_id = AdPosId.STARTUP_PAGE.posId;
        config.position = "101";
        config.channel = "002";
        config.show_config = new ShowConfigBean();
        config.show_config.duration = 5;
        config.show_config.countdown = 2;
        config.show_config.ad_skip = 0;
        config.content = new ContentBean();
        config.content.img = "http://127.0.0.1/media/ad-c1.png";
        config.content.url = "vclip:///xlOpenTaskPage";
        return LaunchAdManager.toPoster(config);
    }

    @Test
    public void theSplashShowsTheLaunchPosterCountsDownAndSkipOpensTheHomeTab() {
        noLaunchAd();
        LaunchActivity activity = launch(launcher());
        // the poster's image arrives (what Glide hands the target)
        new LaunchImageTarget(activity, poster()).onResourceReady(new ColorDrawable(0xff336699), null);

        TextView skip = activity.findViewById(R.id.skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("Skip 5", skip.getText().toString());
        skip.performClick();
        assertFalse("skip is dimmed for the first seconds", activity.isFinishing());

        // two ticks (still inside the load timeout the splash started with)
        tick(2000);
        assertEquals("Skip 3", skip.getText().toString());
        skip.performClick();
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("home", main.getStringExtra("key_nav_tag"));
    }

    @Test
    public void withoutALaunchAdTheSplashGoesOnToTheHomeTabAfterTheLoadTimeout() {
        noLaunchAd();
        LaunchActivity activity = launch(launcher());
        tick(LaunchAdManager.LOAD_TIMEOUT_MS - 10);
        assertFalse(activity.isFinishing());
        tick(10);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStartBackFromTheBackgroundEndsTheSplashWithoutOpeningTheMainScreenAgain() {
        noLaunchAd();
        Intent again = new Intent(app, LaunchActivity.class)
                .putExtra(LaunchActivity.EXTRA_START_UP_TYPE, LaunchActivity.START_UP_TYPE_BACKGROUND);
        LaunchActivity activity = launch(again);
        tick(LaunchAdManager.LOAD_TIMEOUT_MS);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appLinksOpenTheScreenTheyName() {
        LaunchActivity coin = launch(link("vclip:///xlOpenCoinTaskPage?from=push"));
        assertTrue(coin.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("coin", main.getStringExtra("key_nav_tag"));
        assertEquals("push", main.getStringExtra("key_nav_tag_from"));

        launch(link("vclip:///xlOpenHomePage?tabType=love"));
        assertEquals("love", shadowOf(app).getNextStartedActivity().getStringExtra("key_nav_second_tab"));

        launch(link("vclip:///xlOpenSearchResultPage?searchText=sunrise&from=share"));
        assertEquals(SearchResultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushPayloadGoesToTheMainScreenAndALinkMissingItsRequiredPartsFallsThroughToTheSplash() {
        PushOriginalMsg msg = new PushOriginalMsg();
        msg.contentTitle = "New posts";
        launch(new Intent(app, LaunchActivity.class).putExtra(LaunchActivity.EXTRA_PUSH_ORIGINAL_MSG, msg)
                .setData(Uri.parse("vclip:///xlOpenCoinTaskPage")));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("push", main.getStringExtra(LaunchActivity.FROM_PUSH));
        PushOriginalMsg handed = main.getParcelableExtra(LaunchActivity.EXTRA_PUSH_ORIGINAL_MSG);
        assertNotNull(handed);
        assertEquals("New posts", handed.contentTitle);

        // a content link without pushType is not routed: the splash starts as usual
        noLaunchAd();
        LaunchActivity splash = launch(link("vclip:///xlOpenContentDetailPage?publishId=101"));
        assertFalse(splash.isFinishing());
        assertNotNull(splash.findViewById(R.id.launch_poster));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
