/*
 * Drives the push flow through the PermanentNotificationManager singleton and
 * PushBroadcastReceiver. It covers the permanent notification's change, click and close buttons, a
 * tapped server push, the foreground PermanentNotificationService and the PushEmptyActivity hop to
 * MainActivity. Receiver actions are delivered by calling onReceive directly with the message in
 * the "push_type" extra, not by a real broadcast. The manager is a singleton, so its state
 * outlives each test; this is why the service test clears its notification first.
 */
package com.brinelin.clipstatusvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationInfo;
import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationService;
import com.xl.basic.push.bean.PushOriginalMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.video.common.push.permanent.PermanentNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the payload by string concatenation, so a title or index containing a quote would
     * break the JSON. Type 6 and the button fields are the same for every info made here.
     */
    private static PermanentNotificationInfo info(int id, String index, String title) throws Exception {
        return PermanentNotificationInfo.parse(new JSONObject("{\"notice_id\":" + id + ",\"title\":\"" + title
                + "\",\"body\":\"b\",\"type\":6,\"content_type\":2,\"jump_url\":\"vclip://xlOpenHomePage\","
                + "\"close_flag\":1,\"close_expiration\":2,\"notify_index\":\"" + index + "\",\"button_change\":1}"));
    }

    private void send(String action, PushOriginalMsg msg) {
        new PushBroadcastReceiver().onReceive(app, new Intent(action).putExtra("push_type", msg));
    }

    @Test
    public void permanentNotificationChangesOpensAndClosesFromItsButtons() throws Exception {
        PermanentNotificationManager manager = PermanentNotificationManager.getInstance();
        PermanentNotificationInfo first = info(1, "1", "Morning");
        PermanentNotificationInfo second = info(2, "2", "Evening");
        // show returns true and posts the first info of the list, so the title is "Morning" and
        // the notification has two actions.
        assertTrue(manager.show(app, Arrays.asList(first, second)));
        NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(system).getNotification(PermanentNotificationManager.NOTIFICATION_ID);
        assertEquals("Morning", shadowOf(shown).getContentTitle().toString());
        assertEquals("change and close", 2, shown.actions.length);
        // Posting the notification also starts PermanentNotificationService; reading it here
        // removes it from the queue of started services.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PermanentNotificationService.class.getName(), service.getComponent().getClassName());

        // A change sent with the first info replaces the notification with the next one in the
        // list, so the title becomes "Evening".
        send("com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CHANGE", first);
        shown = shadowOf(system).getNotification(PermanentNotificationManager.NOTIFICATION_ID);
        assertEquals("Evening", shadowOf(shown).getContentTitle().toString());

        // A click on the permanent notification opens LaunchActivity with the message attached and
        // marked as not from the server.
        send("com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK", second);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brinelin.clipstatusvideo.launch.LaunchActivity", opened.getComponent().getClassName());
        PushOriginalMsg carried = opened.getParcelableExtra("extra_push_original_msg");
        assertEquals(2, carried.getNotificationId());
        assertFalse(opened.getBooleanExtra("extra_push_is_from_server", true));

        // Closing removes the notification, stops the service and records the close. After that,
        // show returns false even for a list it showed before.
        send("com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CLOSE", second);
        assertNull(shadowOf(system).getNotification(PermanentNotificationManager.NOTIFICATION_ID));
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertTrue("closed for close_expiration days", manager.isClosed(app));
        assertFalse(manager.show(app, Arrays.asList(first)));
    }

    @Test
    public void aTappedServerPushTakesItsNotificationDownAndOpensTheAppWithIt() {
        NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The server notification is posted under id 42 first so the test can see the click cancel
        // it; the message carries the same id.
        system.notify(42, new Notification.Builder(app, "push").setContentTitle("New posts").build());
        PushOriginalMsg msg = new PushOriginalMsg();
        msg.notificationId = 42;
        msg.pushFrom = "fcm";
        msg.jumpUrl = "vclip:///xlOpenVideoPage";
        send("com.vid007.vclip.ACTION_PUSH_NOTIFICATION_CLICK", msg);

        assertNull(shadowOf(system).getNotification(42));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brinelin.clipstatusvideo.launch.LaunchActivity", opened.getComponent().getClassName());
        // A server push is flagged as coming from the server, and the carried copy comes back with
        // clicked set.
        assertTrue(opened.getBooleanExtra("extra_push_is_from_server", false));
        PushOriginalMsg carried = opened.getParcelableExtra("extra_push_original_msg");
        assertTrue(carried.clicked);
        assertEquals("vclip:///xlOpenVideoPage", carried.jumpUrl);
    }

    @Test
    public void serviceKeepsTheNotificationUpInTheForeground() throws Exception {
        // Clearing the singleton's notification makes the service start with none prepared. It
        // must still go into the foreground with a non-null notification under id 1100.
        PermanentNotificationManager.getInstance().notification = null;
        ServiceController<PermanentNotificationService> controller =
                Robolectric.buildService(PermanentNotificationService.class).create().startCommand(0, 1);
        PermanentNotificationService service = controller.get();
        assertEquals(1100, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Destroying the service must take it out of the foreground.
        controller.destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void pushScreenHandsThePushOnToTheMainScreen() {
        Bundle extra = new Bundle();
        extra.putString("push_id", "7");
        Intent intent = new Intent(app, PushEmptyActivity.class).putExtra(PushEmptyActivity.KEY_EXTRA, extra);
        // create() alone is enough, because the activity forwards the KEY_EXTRA bundle to
        // MainActivity while it is being created.
        PushEmptyActivity activity = Robolectric.buildActivity(PushEmptyActivity.class, intent).create().get();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getBundleExtra(PushEmptyActivity.KEY_EXTRA).getString("push_id"));
    }
}
