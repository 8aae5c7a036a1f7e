package com.brinelin.clipstatusvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationInfo;
import com.xl.basic.push.bean.PushOriginalMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.push.notify.PushNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushDispatchTest {

    private static final String PAYLOAD = "{\"notice_id\":77,\"title\":\"New statuses\",\"body\":\"Fresh morning wishes\","
            + "\"type\":14,\"content_type\":2,\"jump_url\":\"vclip://xlOpenHomePage\",\"land_type\":\"3\","
            + "\"close_flag\":1,\"close_expiration\":2,\"notify_duration\":30,\"notify_index\":\"1\",\"button_change\":1}";

    @Test
    public void tappedPushOpensTheAppThroughItsLauncherWithThePush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermanentNotificationInfo info = PermanentNotificationInfo.parse(new JSONObject(PAYLOAD));

        PushNotificationManager.Holder.INSTANCE.dispatchPush(app, info);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.brinelin.clipstatusvideo.launch.LaunchActivity", started.getComponent().getClassName());
        PushOriginalMsg sent = started.getParcelableExtra("extra_push_original_msg");
        assertEquals(77, sent.getNotificationId());
        assertTrue(sent.clicked);
        assertFalse("the app's own permanent push is not from the server",
                started.getBooleanExtra("extra_push_is_from_server", true));
        List<AnalyticsEvent> history = AnalyticsManager.instance.getHistory();
        AnalyticsEvent last = history.get(history.size() - 1);
        assertEquals("vclip_push", last.name);
        assertEquals("click", last.params.get("action"));
        assertEquals("77", last.params.get("notice_id"));
    }

    @Test
    public void permanentPushPayloadIsReadAndSurvivesAParcel() throws Exception {
        PermanentNotificationInfo info = PermanentNotificationInfo.parse(new JSONObject(PAYLOAD));
        assertEquals(30_000L, info.getDuration());
        assertTrue(info.isPlayable());
        assertTrue(info.isCloseShow());
        assertTrue(info.isChangeMode());
        assertTrue(info.forceShow);
        assertEquals("localpush", info.pushFrom);
        assertNull(PermanentNotificationInfo.parse(null));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        PermanentNotificationInfo copy = parcel.readParcelable(PermanentNotificationInfo.class.getClassLoader());
        parcel.recycle();
        assertEquals(77, copy.getNotificationId());
        assertEquals(14, copy.getPushType());
        assertEquals(2, copy.getCloseExpireDay());
        assertEquals("1", copy.getIndex());
        assertEquals("vclip://xlOpenHomePage", copy.jumpUrl);
        assertEquals(30_000L, copy.getDuration());
    }

    @Test
    public void cloudMessageExtrasAreReadAndMissingExtrasGiveAnEmptyPush() {
        Bundle extras = new Bundle();
        extras.putString("google.message_id", "0:123");
        extras.putString("notice_id", "9");
        extras.putString("title", "Hello");
        extras.putString("type", "not a number");
        PushOriginalMsg msg = PushOriginalMsg.parseFcmRemoteExtras(extras);
        assertEquals("0:123", msg.googleMsgId);
        assertEquals(9, msg.getNotificationId());
        assertEquals(1, msg.getPushType());
        assertEquals("fcm", msg.pushFrom);
        assertNull(PushOriginalMsg.parseFcmRemoteExtras(null).googleMsgId);
    }

    @Test
    public void pushBindingFollowsTheSignedInUserOnly() {
        PushNotificationManager.PushClient client = PushNotificationManager.Holder.INSTANCE.pushClient;
        client.bindUser("1001");
        client.unbindUser("1002");
        assertEquals("1001", client.getBoundUser());
        PushNotificationManager.InstanceHolder.instance.dispatcher.dispatch(null);
        assertEquals("", client.getBoundUser());
    }
}
