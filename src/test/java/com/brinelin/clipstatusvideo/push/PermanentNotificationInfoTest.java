/*
 * Parses a permanent-notification JSON payload and checks the values its getters derive from it.
 * It then writes the result into a Parcel and reads it back to check that the fields survive. A
 * null JSON object must parse to null.
 */
package com.brinelin.clipstatusvideo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermanentNotificationInfoTest {

    private static final String PAYLOAD = "{\"notice_id\":77,\"title\":\"New statuses\",\"body\":\"Fresh morning wishes\","
            + "\"type\":14,\"content_type\":2,\"jump_url\":\"vclip://xlOpenHomePage\",\"land_type\":\"3\","
            + "\"close_flag\":1,\"close_expiration\":2,\"notify_duration\":30,\"notify_index\":\"1\",\"button_change\":1}";

    @Test
    public void permanentPushPayloadIsReadAndSurvivesAParcel() throws Exception {
        PermanentNotificationInfo info = PermanentNotificationInfo.parse(new JSONObject(PAYLOAD));
        // A notify_duration of 30 comes back as 30_000, so the duration is given in seconds and
        // returned in milliseconds.
        assertEquals(30_000L, info.getDuration());
        assertTrue(info.isPlayable());
        assertTrue(info.isCloseShow());
        assertTrue(info.isChangeMode());
        // The payload has no forceShow or pushFrom field, so parse sets these two itself.
        assertTrue(info.forceShow);
        assertEquals("localpush", info.pushFrom);
        assertNull(PermanentNotificationInfo.parse(null));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(info, 0);
        // The Parcel must be rewound to position 0 before reading, because writing leaves the
        // position at the end of the data.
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
}
