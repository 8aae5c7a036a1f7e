/*
 * Shared set-up for the ad middleware tests. Before each test it starts a stub server, points the
 * API host at it, hands the Robolectric application to the app context, initialises the ad SDKs
 * and drains the main looper. After each test it empties the ad cache, resets the cache limits,
 * clears the host property and stops the server. Subclasses use waitUntil to let work on other
 * threads finish while main-looper tasks keep running. They use Recorder to capture each callback
 * as a string, so a test can compare the whole sequence.
 */
package com.xl.oversea.ad.middleware;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.adres.SlaveBean;
import com.xl.oversea.ad.common.callback.AdBizCallback;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.ad.AdSdkInitializer;
import app.base.AppContext;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The stub server, the app's ad configuration and a recording callback for the ad tests. */
abstract class AdTestBase {

    StubServer server;
    Application app;

    @Before
    public void startAds() throws Exception {
        server = StubServer.start(0);
        // Set before the SDKs are initialised, so any request built during initialisation already
        // goes to the stub server's address.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        AdSdkInitializer.init(app);
        // Runs the main-looper tasks posted during initialisation, so each test starts with them
        // done.
        idle();
    }

    @After
    public void stopAds() {
        // Cached ad tasks and a per-position cache limit set by a test live in shared singletons
        // and would otherwise carry into the next test.
        AdLoadManager.INSTANCE.clearAllCache();
        AdSdkHelper.setMaximumCacheMap(null);
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the config request runs on Volley's threads). */
    static void waitUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time. The 10 ms sleep gives background threads time, while
        // idle() runs whatever they posted to Robolectric's paused main looper.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the final assertion.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Checks the condition once more, so running out of time fails the test with this message
        // instead of returning quietly.
        assertTrue("not within 60 s", condition.getAsBoolean());
    }

    /** Every callback as "name" or "name:detail", in order. */
    static class Recorder extends AdBizCallback {
        /**
         * Copy-on-write because callbacks may arrive from other threads while the test thread
         * reads the list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public void onLoadSuccess() {
            events.add("loaded");
        }

        @Override
        public void onLoadVideoSuccess() {
            events.add("videoLoaded");
        }

        @Override
        public void onLoadFailure(String errorMsg, int errorCode) {
            // Only the code is kept, so tests compare against strings such as "loadFailed:-2".
            events.add("loadFailed:" + errorCode);
        }

        @Override
        public void onShowSuccess() {
            events.add("shown");
        }

        @Override
        public void onShowFailure(String errorMsg, int errorCode) {
            events.add("showFailed:" + errorCode);
        }

        @Override
        public void onNoAdAvailable() {
            events.add("noAd");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onVideoComplete() {
            events.add("completed");
        }

        @Override
        public void onAdClose(String type, boolean rewarded, String rewardName, float amount) {
            // Example: a finished reward named coin with amount 1 records "closed:true:coin:1.0".
            events.add("closed:" + rewarded + ":" + rewardName + ":" + amount);
        }

        @Override
        public void updateAdRes(AdvertResource adRes) {
            events.add("config:" + adRes.pos_id);
        }

        @Override
        public void openBrowser(AdvertResource adRes, SlaveBean slaveBean) {
            events.add("browser");
        }
    }
}
