/*
 * Starts LaunchActivity the way the manifest does, through Robolectric activity controllers, and
 * checks where each start leads: the start page ad with its countdown and skip, no ad, a return
 * from the background, app links and a push. Setup points ApiHost at a fresh stub server,
 * initialises the ad SDK and clears launch and ad state. Teardown undoes this so no ad or setting
 * leaks into the next test. Helpers build the intents, read the next activity the application
 * started, and run the main looper either by moving its clock (tick) or in real time while
 * background loads finish (waitUntil).
 */
package com.brinelin.clipstatusvideo.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity;
import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.main.me.SettingsActivity;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import com.brinelin.clipstatusvideo.main.search.HotSearchActivity;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;
import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity;
import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.xl.basic.push.bean.PushOriginalMsg;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ConfigManager;
import app.ad.AdSdkInitializer;
import lib.clip.app.launch.LaunchAdManager;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The splash as the manifest starts it (StatusApplication, launcher intent): the start page ad
 * from the stub server with its countdown and skip, no ad, a return start, and the app links.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new stub on any free port for each test; ApiHost reads its URL from the system
        // property.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        AdSdkInitializer.init(app);
        // Ending the launch and clearing the ad cache here means each test begins without an ad
        // left by the previous one.
        LaunchAdManager.Holder.INSTANCE.onLaunchEnd();
        AdLoadManager.INSTANCE.clearAllCache();
    }

    @After
    public void tearDown() {
        // the start loaded the server's settings: back to the defaults for later tests
        ConfigManager.getInstance().apply(new JSONObject());
        LaunchAdManager.Holder.INSTANCE.onLaunchEnd();
        AdLoadManager.INSTANCE.clearAllCache();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /**
     * setup runs the activity through create, start and resume, so the splash has already begun
     * its work when this returns.
     */
    private static LaunchActivity launch(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /**
     * Same action and category as the launcher entry, aimed explicitly at LaunchActivity.
     */
    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
    }

    private Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, LaunchActivity.class);
    }

    /**
     * Robolectric keeps started intents in a queue. This takes the oldest one off, or returns null
     * when nothing was started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Moves the main looper clock forward by millis and runs every task that falls due, which is
     * what drives the one-second countdown steps.
     */
    private static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (without moving its clock) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A real-time deadline: the ad loads off the main thread, so the loop sleeps 20 ms between
        // idles to let it progress. It asserts once the condition holds or once 10 seconds have
        // passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not within 10 s", condition.getAsBoolean());
    }

    @Test
    public void theStartPageAdIsShownWithItsCountdownAndSkipOpensTheHomeTab() throws Exception {
        LaunchActivity activity = launch(launcher());
        TextView skip = activity.findViewById(R.id.skip_btn);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);

        ImageView poster = activity.findViewById(R.id.launch_poster);
        assertNotNull("the poster image from the ad config", poster.getDrawable());
        // The countdown starts at 5 and drops by one for each second ticked.
        assertEquals("Skip 5", skip.getText().toString());
        tick(1000);
        assertEquals("Skip 4", skip.getText().toString());
        // A skip click with 4 seconds left does not finish the splash.
        skip.performClick();
        assertFalse("skip is dimmed for the ad's first seconds", activity.isFinishing());
        // Tapping the poster starts a view intent that carries the ad's link.
        poster.performClick();
        assertEquals("the ad's link, routed by the app", "vclip:///xlOpenTaskPage", next().getDataString());
        tick(1000);
        assertEquals("Skip 3", skip.getText().toString());
        // With 3 seconds left, skip works: the splash finishes and starts MainActivity on the home
        // tab.
        skip.performClick();
        assertTrue(activity.isFinishing());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("home", main.getStringExtra("key_nav_tag"));
    }

    @Test
    public void skipAlsoOpensTheHomeTabForAnAdWithAShortLandingPage() throws Exception {
        LaunchActivity activity = launch(launcher());
        TextView skip = activity.findViewById(R.id.skip_btn);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        // The running countdown is stopped and restarted for an ad whose landing page is just
        // "ab", with skip set up for that ad, to check that skip still leads home.
        activity.cancelCountDown();
        OldAdvertResource ad = new OldAdvertResource();
        ad.setLandingPage("ab");
        LaunchActivity.startCountDownSkip(activity, ad);
        activity.setupAdSkip(ad);
        // Three ticked seconds from 5 leave "Skip 2".
        tick(1000);
        tick(1000);
        tick(1000);
        assertEquals("Skip 2", skip.getText().toString());
        skip.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void withoutAnAdTheSplashGoesStraightOnToTheHomeTab() throws Exception {
        // With the stub stopped, the ad config request fails.
        server.stop();
        long start = SystemClock.uptimeMillis();
        LaunchActivity activity = launch(launcher());
        waitUntil(activity::isFinishing);
        // Elapsed looper time must stay under LOAD_TIMEOUT_MS, so the splash has to move on from
        // the failed load itself rather than by waiting out the timeout.
        assertTrue("before the load timeout", SystemClock.uptimeMillis() - start < LaunchAdManager.LOAD_TIMEOUT_MS);
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("home", main.getStringExtra("key_nav_tag"));
    }

    @Test
    public void aStartBackFromTheBackgroundEndsTheSplashWithoutOpeningTheMainScreenAgain() throws Exception {
        server.stop();
        // The background start type marks a return to a running app. The splash ends without
        // starting anything, so next() is null.
        LaunchActivity activity = launch(new Intent(app, LaunchActivity.class)
                .putExtra(LaunchActivity.EXTRA_START_UP_TYPE, LaunchActivity.START_UP_TYPE_BACKGROUND));
        waitUntil(activity::isFinishing);
        assertNull(next());
    }

    @Test
    public void linksToATabOpenTheMainScreenOnThatTab() {
        // Collects the actions of local broadcasts for the share tip and the post dialog, which
        // some links send after opening the main screen.
        List<String> broadcasts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("ACTION_SHARE_TIP");
        filter.addAction("ACTION_OPEN_POST_DIALOG");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        // Each row holds a link, the expected nav tag, the expected second tab (null when there is
        // none) and the expected from value. The last three are read as MainActivity extras.
        String[][] rows = {
                // link, tab, second tab, from
                {"vclip:///xlOpenTrending?from=share", "home", "trending", "share"},
                {"vclip:///xlOpenCoinTaskPage?from=push", "coin", null, "push"},
                {"vclip:///xlOpenTaskPage", "coin", null, ""},
                {"vclip:///xlOpenHomePage?tabType=love", "home", "love", ""},
                {"vclip:///xlOpenHomePage", "home", "trending", ""},
                {"vclip://clip.app/xlOpenVideoPage?from=push", "video", null, "push"},
                {"vclip:///xlOpenMagicTaskPage", "magic", null, ""},
                {"vclip:///xlOpenMePage", "me", null, ""},
                {"vclip:///xlOpenPostTaskPage", "home", "trending", ""},
        };
        for (String[] row : rows) {
            // Every link must finish the splash at once and start MainActivity.
            LaunchActivity activity = launch(link(row[0]));
            assertTrue(row[0], activity.isFinishing());
            Intent main = next();
            assertEquals(row[0], MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(row[0], row[1], main.getStringExtra("key_nav_tag"));
            assertEquals(row[0], row[2], main.getStringExtra("key_nav_second_tab"));
            assertEquals(row[0], row[3], main.getStringExtra("key_nav_tag_from"));
        }
        // the trending link tells the home tab at once; the post task opens the post dialog 500 ms later
        assertEquals(1, broadcasts.size());
        // Half a second of looper time lets the delayed post dialog broadcast go out as the second
        // broadcast.
        tick(500);
        assertEquals("ACTION_OPEN_POST_DIALOG", broadcasts.get(1));
        // Unregistered so the receiver does not outlive the test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void linksToAScreenOpenThatScreen() {
        // Each row pairs a link with the screen it should start directly, in place of the main
        // screen.
        Object[][] rows = {
                {"vclip:///xlOpenEditProfileTaskPage?from=guide", EditProfileActivity.class},
                {"vclip:///xlOpenSearchPage?hitText=love", HotSearchActivity.class},
                {"vclip:///xlOpenSearchResultPage?searchText=sunrise&from=share", SearchResultActivity.class},
                {"vclip:///xlOpenTopicDetailPage?infoName=Diwali&infoSource=s&infoCategory=c&infoHashTag=%23diwali",
                        TopicDetailActivity.class},
                {"vclip:///xlOpenContentDetailPage?publishId=101&pushType=3", DetailPageActivity.class},
                {"vclip:///xlOpenSettingPage", SettingsActivity.class},
                {"vclip:///xlOpenGamblingPage", GamblingImmersiveActivity.class},
                {"vclip:///xlOpenStatusSaverPage", StatusSaverActivity.class},
                {"vclip:///xlOpenMagicStatusDetailPage?resource_id=1003", MagicMakerActivity.class},
        };
        for (Object[] row : rows) {
            LaunchActivity activity = launch(link((String) row[0]));
            assertTrue((String) row[0], activity.isFinishing());
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void aPushGoesToTheMainScreenAndALinkMissingWhatItNeedsFallsThroughToTheSplash() {
        // A push message and a link arrive together. The push wins: the main screen gets FROM_PUSH
        // set to "push" and the message itself passed on.
        PushOriginalMsg msg = new PushOriginalMsg();
        msg.contentTitle = "New posts";
        launch(new Intent(app, LaunchActivity.class).putExtra(LaunchActivity.EXTRA_PUSH_ORIGINAL_MSG, msg)
                .setData(Uri.parse("vclip:///xlOpenCoinTaskPage")));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("push", main.getStringExtra(LaunchActivity.FROM_PUSH));
        PushOriginalMsg handed = main.getParcelableExtra(LaunchActivity.EXTRA_PUSH_ORIGINAL_MSG);
        assertEquals("New posts", handed.contentTitle);

        // a template this version doesn't know asks for an update and opens the store page
        LaunchActivity old = launch(link("vclip:///xlOpenMagicStatusDetailPage?resource_id=9999"));
        // This start shows the toast and starts the store link, while the splash itself is not
        // finished.
        assertEquals(app.getString(R.string.update_vclip), ShadowToast.getTextOfLatestToast());
        assertEquals(LaunchActivity.VCLIP_URL, next().getDataString());
        assertFalse(old.isFinishing());

        // no pushType / no search text: not routed, the splash starts as usual
        for (String url : new String[] {"vclip:///xlOpenContentDetailPage?publishId=101",
                "vclip:///xlOpenSearchResultPage?from=share"}) {
            // Each of these links leaves the splash running with its poster view and starts
            // nothing.
            LaunchActivity splash = launch(link(url));
            assertFalse(url, splash.isFinishing());
            assertNotNull(url, splash.findViewById(R.id.launch_poster));
            assertNull(url, next());
        }
    }
}
