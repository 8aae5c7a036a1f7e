package com.brinelin.clipstatusvideo.main.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brinelin.clipstatusvideo.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.clip.video.data.message.BroadcastMessage;
import app.clip.video.data.message.NotificationMessage;
import app.clip.video.ui.notification.NotificationPresenterImpl;
import app.clip.video.ui.notification.NotificationSession;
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

    private static NotificationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra(NotificationActivity.KEY_PAGE_FROM, "home_top");
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void call(String path) throws IOException {
        HttpURLConnection call = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        assertEquals(200, call.getResponseCode());
        call.disconnect();
    }

    @Test
    public void messageCenterListsBroadcastsThenTheUsersMessagesAndLoadsOlderOnesByDate() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong("uid", 1001L).putString("token", "token-1001").commit();
        AccountManager.Holder.INSTANCE.loadUserInfo();
        // Ravi likes a post of the user 21 times (each a message, 2 ms apart): 24 messages in all
        for (int i = 0; i < 21; i++) {
            call("/counter/add?pub_id=102&behavior_type=like&token=token-1002");
            call("/counter/del?pub_id=102&behavior_type=like&token=token-1002");
            Thread.sleep(2);
        }

        NotificationActivity activity = open();
        waitUntil(() -> activity.loadingView.getVisibility() == View.GONE);

        assertEquals(1 + NotificationPresenterImpl.PAGE_SIZE, activity.adapter.items.size());
        assertEquals("Festival week", ((BroadcastMessage) activity.adapter.items.get(0)).title);
        NotificationMessage like1 = (NotificationMessage) activity.adapter.items.get(1);
        assertEquals("like", like1.type);
        assertEquals("Ravi", like1.userName);
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertTrue(activity.pageState.isUnread(like1));
        assertTrue(NotificationSession.Holder.INSTANCE.getLastReadTime() > 0);

        // the next page: the messages older than the last one shown, down to the seeded welcome
        activity.recyclerView.loadMoreListener.onLoadMore();
        waitUntil(() -> activity.adapter.items.size() == 1 + 24);
        NotificationMessage oldest = (NotificationMessage) activity.adapter.items.get(24);
        assertEquals("Welcome to the message center", oldest.title);
        assertTrue(!((NotificationPresenterImpl) activity.presenter).hasMore);

        // nothing older: load more stops the spinner without adding rows
        activity.recyclerView.loadMoreListener.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, activity.adapter.items.size());
    }

    @Test
    public void nothingToShowOffersToPostAndPostNowOpensPosting() throws Exception {
        server.stop();
        NotificationActivity activity = open();
        waitUntil(() -> activity.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.postButton.getVisibility());

        activity.postButton.performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
