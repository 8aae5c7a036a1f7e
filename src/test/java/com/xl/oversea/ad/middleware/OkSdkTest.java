/*
 * Checks the state that the app's ad initialisation leaves in the middleware, and the input checks
 * of OkSdk.Builder. Every AdPosId position must be registered as legal, with the mode the app
 * gives it, and channels 011 and 002 must report their SDKs started. The builder throws
 * IllegalArgumentException for a build with nothing set, the six-digit id, the mode slide, the
 * cloud key fb and a load timeout of 0. A channel switched off by cloud control fails its init.
 */
package com.xl.oversea.ad.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xl.oversea.ad.common.bean.entitiy.InitEntity;
import com.xl.oversea.ad.common.init.InitResultCallback;
import com.xl.oversea.ad.common.internal.AdInitMgr;
import com.xl.oversea.ad.common.internal.AdPosHelper;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.common.util.AdUtil;
import com.xl.oversea.ad.mtg.reward.MtgAdInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.adsdk.config.AdPosId;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkSdkTest extends AdTestBase {

    @Test
    public void theAppsPositionsAreRegisteredWithTheirModesAndTheSdksStarted() {
        for (AdPosId id : AdPosId.values()) {
            assertTrue(id.name(), AdPosHelper.getInstance().checkIsLegal(id.posId));
        }
        assertTrue(AdUtil.checkIsRenderMode(AdPosId.HOME_FEED_TRENDING.posId));
        assertTrue(AdUtil.checkIsDirectMode(AdPosId.VIDEO_PAGE.posId));
        assertFalse(AdInitMgr.getInstance().isAdSdkInitFailure());
        assertTrue(AdInitMgr.getInstance().checkIfInitSuccess("011"));
        assertTrue(AdInitMgr.getInstance().checkSdkInitSuccess("002"));
        // The report event name also comes from the app's initialisation.
        assertEquals("videoClip_advertise", AdSdkHelper.getReportEventName());
    }

    @Test
    public void theBuilderRefusesWhatTheMiddlewareCannotServe() {
        assertThrows(IllegalArgumentException.class, () -> new OkSdk.Builder().build());
        assertThrows(IllegalArgumentException.class,
                () -> new OkSdk.Builder().setAdPosMap(Collections.singletonMap("123456", "the-direct-mode")));
        assertThrows(IllegalArgumentException.class,
                () -> new OkSdk.Builder().setAdPosMap(Collections.singletonMap("1234567", "slide")));
        assertThrows(IllegalArgumentException.class,
                () -> new OkSdk.Builder().setAdCloudControlMap(Collections.singletonMap("fb", true)));
        assertThrows(IllegalArgumentException.class, () -> new OkSdk.Builder().setLoadAdTimeout(0));
        // The id from the refused map was not registered.
        assertFalse(AdPosHelper.getInstance().checkIsLegal("1234567"));
    }

    @Test
    public void aChannelTheCloudSwitchedOffIsNotInitialised() {
        AtomicReference<String> failure = new AtomicReference<>();
        // The setter alone changes the cloud switch, without build(). The finally block turns
        // channel 002 back on for later tests.
        new OkSdk.Builder().setAdCloudControlMap(Collections.singletonMap("002", false));
        try {
            InitEntity entity = new InitEntity();
            entity.setAppId("app");
            entity.setAppKey("key");
            // init reports through the callback before it returns, because the result is read
            // right after the call.
            new MtgAdInit().init(app, entity, new InitResultCallback() {
                @Override
                public void onSuccess() {
                    failure.set("none");
                }

                @Override
                public void onFailure(String message) {
                    failure.set(message);
                }
            });
            assertTrue(failure.get().startsWith("mtg cloudControl off"));
            assertFalse(AdInitMgr.getInstance().checkIfInitSuccess("002"));
        } finally {
            new OkSdk.Builder().setAdCloudControlMap(Collections.singletonMap("002", true));
        }
    }
}
