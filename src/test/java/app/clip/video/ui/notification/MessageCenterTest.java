package app.clip.video.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        AccountManager.Holder.INSTANCE.logout();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private static void signInAs(String uid, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong("uid", Long.parseLong(uid)).putString("token", token).commit();
        AccountManager.Holder.INSTANCE.loadUserInfo();
    }

    @Test
    public void messageCenterShowsBroadcastsAndTheUsersMessagesNewestFirstWithALikeJustGiven() throws Exception {
        signInAs("1001", "token-1001");
        // Ravi (1002) likes Asha's status 102: Asha gets a message at once.
        HttpURLConnection like = (HttpURLConnection) new URL(server.baseUrl()
                + "/counter/add?pub_id=102&behavior_type=like&token=token-1002").openConnection();
        assertEquals(200, like.getResponseCode());
        like.disconnect();

        RecordingView view = new RecordingView();
        NotificationPresenterImpl presenter = new NotificationPresenterImpl(view, "home_top");
        presenter.loadData();
        view.await();

        assertEquals(1, view.broadcasts.size());
        assertEquals("Festival week", view.broadcasts.get(0).title);
        assertEquals("activity", view.broadcasts.get(0).messageType);
        assertTrue(view.broadcasts.get(0).jumpUrl.startsWith(server.baseUrl() + "/h5/page"));
        assertEquals(4, view.messages.size());
        assertEquals("like", view.messages.get(0).type);
        assertEquals("Ravi", view.messages.get(0).userName);
        assertEquals("Ravi commented on your status", view.messages.get(1).title);
        assertTrue(view.messages.get(1).date > view.messages.get(2).date);
        assertFalse(view.blankShown);
        assertFalse(presenter.hasMore);

        // Nothing older to load: the load-more spinner is stopped with an empty page.
        presenter.loadMore(view.messages.get(3).date);
        assertNotNull(view.morePage);
        assertTrue(view.morePage.isEmpty());
    }

    @Test
    public void guestSeesOnlyBroadcastsAndAnUnreachableServerShowsTheBlankView() throws Exception {
        RecordingView guest = new RecordingView();
        new NotificationPresenterImpl(guest, "home_top").loadData();
        guest.await();
        assertTrue(guest.messages.isEmpty());
        assertEquals(1, guest.broadcasts.size());
        assertFalse(guest.blankShown);

        server.stop();
        RecordingView offline = new RecordingView();
        new NotificationPresenterImpl(offline, "home_top").loadData();
        offline.await();
        assertTrue(offline.blankShown);
        assertTrue(offline.messages.isEmpty());
    }

    /** The screen's side, as NotificationActivity implements it. */
    private static final class RecordingView implements NotificationView {
        final List<NotificationMessage> messages = new ArrayList<>();
        final List<BroadcastMessage> broadcasts = new ArrayList<>();
        List<NotificationMessage> morePage;
        boolean loadingHidden;
        boolean blankShown;

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (!loadingHidden && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("the first load ends", loadingHidden);
        }

        @Override
        public void adapterUpdateData(List<NotificationMessage> items) {
            messages.addAll(items);
        }

        @Override
        public void addUpdateData(List<NotificationMessage> items) {
            morePage = items;
        }

        @Override
        public void insertBroadcastData(List<BroadcastMessage> items) {
            broadcasts.addAll(0, items);
        }

        @Override
        public void hiddenLoadingView() {
            loadingHidden = true;
        }

        @Override
        public void showLoadingView() {
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showErrorBlankView() {
            blankShown = true;
        }

        @Override
        public void dismissErrorBlankView() {
            blankShown = false;
        }
    }
}
