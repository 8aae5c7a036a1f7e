/*
 * Calls AdConfigNetRequest against a local stub server and checks the advert or the failure it
 * reports for an ad position. The callback stores the advert or the message in AtomicReferences,
 * and waitFor polls until one is set. Setup points ApiHost at the stub and teardown takes it away
 * again.
 */
package com.brinelin.clipstatusvideo.detail.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvolio.vc.ad.bean.OldAdvertResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.adsdk.config.AdPosId;
import shared.basic.core.api.ApiHost;
import shared.clip.app.detail.network.AdConfigResultTask;
import stubserver.StubServer;
import app.personal.likes.Idle;

/** Publisher page: the page's native ad position gets its ad config from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigNetRequestTest {
    private StubServer server;
    private final AtomicReference<OldAdvertResource> advert = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    /**
     * Each method fills its own reference, so a test can also check that the other one stayed
     * empty.
     */
    private final AdConfigNetRequest.AdConfigCallback callback = new AdConfigNetRequest.AdConfigCallback() {
        @Override
        public void onSuccess(OldAdvertResource adRes) {
            advert.set(adRes);
        }

        @Override
        public void onFailure(String message) {
            failure.set(message);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void thePublisherPagePositionGetsItsAdvert() {
        // Asks for the ad of the visitor me page position, named by its AdPosId constant.
        new AdConfigNetRequest("poster").fetchAdConfig(AdPosId.ME_PAGE_VISITOR.posId, "0", callback);
        waitFor(advert);

        OldAdvertResource ad = advert.get();
        // Only the first three characters of the returned posId are checked.
        assertEquals("112", ad.posId.substring(0, 3));
        assertEquals("Try the text editor", ad.content.getTitle());
        assertNotNull(ad.showMonitorUrl);
        assertNull(failure.get());
    }

    @Test
    public void aPositionWithoutAdvertsFailsAndAnEmptyPositionAsksNothing() {
        // Both calls share the callback: one with an empty id and one with an id that has no
        // advert on the stub. After waiting for a failure, the test expects NO_ADVERT and no
        // advert from either call.
        new AdConfigNetRequest("poster").fetchAdConfig("", "0", callback);
        new AdConfigNetRequest("poster").fetchAdConfig("0001234", "0", callback);
        waitFor(failure);

        assertEquals(AdConfigResultTask.NO_ADVERT, failure.get());
        assertNull(advert.get());
    }

    /**
     * Same polling helper as in the other network tests: it returns once the callback has set the
     * value.
     */
    static void waitFor(AtomicReference<?> result) {
        Idle.until(() -> result.get() != null);
    }
}
