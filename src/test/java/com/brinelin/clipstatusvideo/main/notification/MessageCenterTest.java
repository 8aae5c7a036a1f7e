/*
 * Exercises the message center and the home screen's bell against a StubServer, both from a
 * launched app and from NotificationActivity opened directly. A RequestQueue finished-listener
 * records every unread-count request completed by the app's shared Volley queue. startApp uses
 * that record to wait until both the broadcast count and the user count asked after launch have
 * been answered, and only then reads the bell. Helpers poll the main looper so asynchronous loads
 * can reach the views. Teardown removes the listener, closes pages, resets ConfigManager to an
 * empty configuration, logs out and stops the server.
 */
package com.brinelin.clipstatusvideo.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.home.MainPages.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;
import com.cyvolio.login.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;
import app.clip.video.ui.notification.NotificationPresenterImpl;
import app.clip.video.ui.notification.NotificationSession;
import app.config.ConfigManager;
import app.home.HomeFragment;
import app.home.MainPages;
import app.personal.likes.Idle;
import app.personal.likes.MeTabFragment;
import app.personal.likes.PersonalPostFragment;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.util.NetworkHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    private StubServer server;
    /** The unread count requests the app's queue has finished (their answers delivered). */
    private final List<Request<?>> counts = new ArrayList<>();
    /**
     * Matches on the URL path, so both the broadcast and the user unread counts land in counts.
     * startApp later tells them apart by "broadcast" in the URL.
     */
    private final RequestQueue.RequestFinishedListener<Object> countListener = request -> {
        if (request.getUrl().contains("/message/unread_count")) {
            counts.add(request);
        }
    };

    @Before
    public void setUp() throws IOException {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Registered before any page opens, so no count request can finish unrecorded.
        NetworkHelper.getRequestClient().addRequestFinishedListener(countListener);
    }

    @After
    public void tearDown() {
        // Removed first, so requests still finishing after this test do not call into this
        // instance's list.
        NetworkHelper.getRequestClient().removeRequestFinishedListener(countListener);
        MainPages.closeAll();
        // An empty JSONObject returns ConfigManager to its defaults, in case a launch loaded the
        // server's settings.
        ConfigManager.getInstance().apply(new JSONObject());
        AccountManager.Holder.INSTANCE.logout();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private static NotificationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra(NotificationActivity.KEY_PAGE_FROM, "home_top");
        // setup() takes the activity through create, start and resume, so the page has begun its
        // load by the time this returns.
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    /**
     * Loops on wall-clock time, idling the main looper and sleeping 20 ms until done holds or 10 s
     * have passed. The final assert makes a timeout fail the test instead of hanging it.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void call(String path) throws IOException {
        // Calls the server directly, outside the app's queue, to seed actions. Any answer other
        // than 200 fails the test.
        HttpURLConnection call = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        assertEquals(200, call.getResponseCode());
        call.disconnect();
    }

    /**
     * The app from its launcher: the home tab of the main screen the splash opens, once both unread
     * counts asked from then on have been answered.
     */
    private HomeFragment startApp() {
        // Snapshot of the queue's sequence number. Only requests numbered after it count, so
        // answers from an earlier launch are ignored.
        int asked = NetworkHelper.getRequestClient().getSequenceNumber();
        MainActivity main = MainPages.open(MainPages.launch()).get();
        // Each recorded request maps to whether its URL holds "broadcast". Two distinct values
        // mean both kinds have finished: [false, true] passes, while [true, true] keeps waiting.
        Idle.until(() -> counts.stream().filter(r -> r.getSequence() > asked).map(r -> r.getUrl().contains("broadcast"))
                .distinct().count() == 2, Duration.ofMillis(200));
        return fragment(main, HomeFragment.class);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Idling first lets pending fragment transactions commit, so getFragments includes the
        // newest fragment.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Returns the first match in the fragment manager's order. If none matches, the test fails
        // and names the class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tab(HomeFragment home, String key) {
        ((BottomNavLayout) home.getActivity().findViewById(R.id.bottom_nav_container)).getBottomItemView(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bell: the message center it opens, loaded. */
    private static NotificationActivity openFromBell(HomeFragment home) {
        home.notificationIcon.performClick();
        // The bell's click starts the center. The first intent that MainPages.started records for
        // the activity's name is used to build the page, so it gets the extras the bell sent.
        NotificationActivity center = Robolectric.buildActivity(NotificationActivity.class,
                started(NotificationActivity.class.getName())[0]).setup().get();
        // loadingView turning GONE marks the end of the first load.
        Idle.until(() -> center.loadingView.getVisibility() == View.GONE);
        return center;
    }

    private static void bell(HomeFragment home, String count) {
        // Waits for the badge to be shown with exactly this text, so an earlier or later count
        // does not pass.
        Idle.until(() -> home.redDot.getVisibility() == View.VISIBLE && count.equals(home.redDot.getText().toString()),
                Duration.ofMillis(500));
    }

    private static void noBell(HomeFragment home) {
        // Checks both the text "0" and GONE, so the count itself was reset, not just hidden.
        assertEquals("0", home.redDot.getText().toString());
        assertEquals(View.GONE, home.redDot.getVisibility());
    }

    @Test
    @Config(application = StatusApplication.class)
    public void aGuestsBellCountsTheBroadcastsUntilTheMessageCenterListedThem() {
        // With no sign-in, only the broadcast counts: the bell shows 1 and the center lists one
        // item.
        HomeFragment home = startApp();
        bell(home, "1");
        NotificationActivity center = openFromBell(home);
        assertEquals(1, center.adapter.items.size());

        // Closing everything and launching again makes fresh count requests. Once the center has
        // listed the broadcast, the new bell stays empty.
        MainPages.closeAll();
        noBell(startApp());
    }

    @Test
    @Config(application = StatusApplication.class)
    public void signedInWithGoogleTheMeTabIsTheSeedsAshaAndTheBellCountsHerMessagesUntilListed() {
        Application app = RuntimeEnvironment.getApplication();
        HomeFragment home = startApp();
        tab(home, "me");
        MeTabFragment me = fragment((MainActivity) home.getActivity(), MeTabFragment.class);
        me.loginView.performClick();
        // The me tab's login view starts LoginActivity, and the page is built from the intent
        // recorded for ACTION_LOGIN.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(AccountManager.ACTION_LOGIN)[0]).setup().get();
        login.googleButton.performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // googleButton starts an activity for result. Feeding its own intent back with RESULT_OK
        // completes the sign-in without another screen.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, google.intent);
        Idle.until(() -> me.loginView.getVisibility() == View.GONE);
        assertEquals("Asha", me.userNameView.getText().toString());
        // The signed-in id 1001 is shown through the vclip_id format string.
        assertEquals(app.getString(R.string.vclip_id, "1001"), me.vclipIdView.getText().toString());
        me.tabLayout.getTabAt(1).select();
        PersonalPostFragment posts = (PersonalPostFragment) me.pagerAdapter.getFragmentAt(1);
        Idle.until(() -> posts.adapter.getItemCount() == 3);
        // Selecting the second tab loads the user's posts, and the tab title then carries the
        // count: "3 " plus the posts label.
        assertEquals("3 " + app.getString(R.string.post_page_posts), String.valueOf(me.tabLayout.getTabAt(1).getText()));

        // the broadcast and her three messages
        tab(home, "home");
        // One broadcast plus three messages of hers make 4.
        bell(home, "4");
        NotificationActivity center = openFromBell(home);
        assertEquals(4, center.adapter.items.size());
        // Index 0 is the broadcast, her messages follow, and the welcome message is last at index
        // 3.
        assertEquals("Ravi commented on your status", ((NotificationMessage) center.adapter.items.get(1)).title);
        assertEquals("Welcome to the message center", ((NotificationMessage) center.adapter.items.get(3)).title);

        MainPages.closeAll();
        noBell(startApp());
    }

    @Test
    public void messageCenterListsBroadcastsThenTheUsersMessagesAndLoadsOlderOnesByDate() throws Exception {
        // Writes uid and token straight into the account preferences and reloads them, signing in
        // as 1001 without a login screen. commit() is used rather than apply() because it writes
        // synchronously, so the values are stored before loadUserInfo reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong("uid", 1001L).putString("token", "token-1001").commit();
        AccountManager.Holder.INSTANCE.loadUserInfo();
        // Ravi likes a post of the user 21 times (each a message, 2 ms apart): 24 messages in all
        for (int i = 0; i < 21; i++) {
            call("/counter/add?pub_id=102&behavior_type=like&token=token-1002");
            // The del undoes the like, so the next add counts as a new like. The sleep spaces the
            // messages' times apart, since later pages are loaded by date.
            call("/counter/del?pub_id=102&behavior_type=like&token=token-1002");
            Thread.sleep(2);
        }

        NotificationActivity activity = open();
        waitUntil(() -> activity.loadingView.getVisibility() == View.GONE);

        // The first page is the broadcast row plus PAGE_SIZE messages.
        assertEquals(1 + NotificationPresenterImpl.PAGE_SIZE, activity.adapter.items.size());
        assertEquals("Festival week", ((BroadcastMessage) activity.adapter.items.get(0)).title);
        NotificationMessage like1 = (NotificationMessage) activity.adapter.items.get(1);
        assertEquals("like", like1.type);
        assertEquals("Ravi", like1.userName);
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        // The first like shows as unread on this open, while the session's last read time has
        // already been set above zero.
        assertTrue(activity.pageState.isUnread(like1));
        assertTrue(NotificationSession.Holder.INSTANCE.getLastReadTime() > 0);

        // the next page: the messages older than the last one shown, down to the seeded welcome
        activity.recyclerView.loadMoreListener.onLoadMore();
        // 1 broadcast plus 24 messages gives 25 rows: the 21 likes and the seeded messages, ending
        // with the welcome message at index 24.
        waitUntil(() -> activity.adapter.items.size() == 1 + 24);
        NotificationMessage oldest = (NotificationMessage) activity.adapter.items.get(24);
        assertEquals("Welcome to the message center", oldest.title);
        assertTrue(!((NotificationPresenterImpl) activity.presenter).hasMore);

        // nothing older: load more stops the spinner without adding rows
        activity.recyclerView.loadMoreListener.onLoadMore();
        // With hasMore false, another load more just settles back to the same 25 rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, activity.adapter.items.size());
    }

    @Test
    public void nothingToShowOffersToPostAndPostNowOpensPosting() throws Exception {
        // Stopping the server before opening makes the first load fail. The error container and
        // the post button then show.
        server.stop();
        NotificationActivity activity = open();
        waitUntil(() -> activity.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.postButton.getVisibility());

        activity.postButton.performClick();
        // Post now starts MainActivity and finishes the center.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadMoreOnAnEmptyMessageCenterAddsNothing() throws Exception {
        // The same failed load; load more on the empty list must leave it at zero rows.
        server.stop();
        NotificationActivity activity = open();
        waitUntil(() -> activity.loadingView.getVisibility() == View.GONE);

        activity.recyclerView.loadMoreListener.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.adapter.items.size());
    }
}
