/*
 * Shows ads loaded from the stub server through OkAd.startShow and checks what reaches the caller,
 * the analytics history and the server. Each test loads first and then shows. Native ads are
 * inflated into a FrameLayout using the app's native layout map, while the reward and interstitial
 * ads here run full screen and report shown, completed and closed on their own. A shown ad is no
 * longer available, but a show that fails for lack of a container leaves it in place. Showing a
 * position with nothing loaded returns null and reports noAd.
 */
package com.xl.oversea.ad.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;
import com.google.gson.JsonObject;
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity;
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import analytics.event.AnalyticsManager;
import app.sdk.ads.core.layout.AdLayoutInflater;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkAdShowTest extends AdTestBase {

    private void load(String posId) {
        Recorder callback = new Recorder();
        OkAd.startLoad(app, new LoadEntity(posId), callback);
        waitUntil(() -> callback.has("loaded") || callback.has("videoLoaded"));
    }

    /**
     * Scans every event the stub server has received. The position test is a substring search over
     * the whole JSON, so it matches wherever the id appears in the event.
     */
    private boolean serverGot(String event, String posId) {
        for (JsonObject e : server.events()) {
            if (event.equals(e.get("event_name").getAsString())
                    && e.toString().contains(posId)) {
                return true;
            }
        }
        return false;
    }

    /** The container a loaded native ad of the position was shown in, through the app's layouts. */
    private FrameLayout shownNative(String posId, Recorder callback) {
        load(posId);
        FrameLayout container = new FrameLayout(app);
        ShowEntity show = new ShowEntity(posId);
        show.setAdRootContainerView(container);
        show.setLayoutResMap(AdLayoutInflater.nativeLayoutMap());

        // The following idle() runs the main-looper work the show posts, so the views are filled
        // and the callback recorded by the time this method returns.
        OkAd.startShow(app, show, callback);
        idle();
        return container;
    }

    @Test
    public void aLoadedNativeAdRendersIntoTheCallersLayoutReportsItsShowAndClickAndLeavesTheCache() {
        Recorder callback = new Recorder();
        FrameLayout container = shownNative("1020001", callback);

        assertEquals("Sample Advertiser", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Learn More", ((TextView) container.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        assertEquals(Collections.singletonList("shown"), callback.events);
        // The show uses the ad up.
        assertFalse(OkAd.checkAdAvailable("1020001"));

        // Clicking the call-to-action view adds clicked after shown.
        container.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(Arrays.asList("shown", "clicked"), callback.events);
        assertTrue(AnalyticsManager.instance.getHistory().stream().anyMatch(e -> "ad_show".equals(e.label)));
        assertTrue(AnalyticsManager.instance.getHistory().stream().anyMatch(e -> "ad_click".equals(e.label)));
        // the config's show and click links were called
        waitUntil(() -> serverGot("ad_show", "1020001") && serverGot("ad_click", "1020001"));
    }

    @Test
    public void aLoadedMtgNativeAdWithoutVideoOrPictureReportsItsShowAndClick() {
        Recorder callback = new Recorder();
        FrameLayout container = shownNative("1070001", callback);

        assertEquals("Install", ((TextView) container.findViewById(R.id.mtg_channel_tv_cta)).getText().toString());
        assertEquals(Collections.singletonList("shown"), callback.events);
        container.findViewById(R.id.mtg_channel_tv_cta).performClick();
        assertEquals(Arrays.asList("shown", "clicked"), callback.events);
    }

    @Test
    public void aRewardVideoPlaysFullScreenAndGivesItsReward() {
        load("1060002");
        Recorder callback = new Recorder();

        OkAd.startShow(app, new ShowEntity("1060002"), callback);
        // Waits for three events, because the full-screen play reports shown, completed and closed
        // without any tap from the test.
        waitUntil(() -> callback.events.size() >= 3);

        // closed carries the reward: rewarded true, name coin, amount 1.0.
        assertEquals(Arrays.asList("shown", "completed", "closed:true:coin:1.0"), callback.events);
        assertFalse(OkAd.checkAdAvailable("1060002"));
    }

    @Test
    public void anInterstitialShowsFullScreenAndClosesWhenDismissed() {
        // position 190 of the server is an Audience Network interstitial (style 3)
        new OkSdk.Builder().setAdPosMap(Collections.singletonMap("1900003", "the-direct-mode"));
        load("1900003");
        assertEquals("011_03", AdLoadManager.INSTANCE.peekAdTask("1900003").getCusAdType());
        Recorder callback = new Recorder();

        OkAd.startShow(app, new ShowEntity("1900003"), callback);
        waitUntil(() -> callback.events.size() >= 3);

        // This interstitial closes with rewarded true but no reward name and amount 0.0.
        assertEquals(Arrays.asList("shown", "completed", "closed:true:null:0.0"), callback.events);
        assertFalse(OkAd.checkAdAvailable("1900003"));
        waitUntil(() -> serverGot("ad_show", "1900003"));
    }

    @Test
    public void showingWithoutALoadedAdOrWithoutAContainerFails() {
        Recorder nothing = new Recorder();
        // Nothing has been loaded for this position, so startShow returns null and calls
        // onNoAdAvailable at once.
        assertNull(OkAd.startShow(app, new ShowEntity("1040001"), nothing));
        assertEquals(Collections.singletonList("noAd"), nothing.events);

        load("1020001");
        Recorder noContainer = new Recorder();
        OkAd.startShow(app, new ShowEntity("1020001"), noContainer);
        // The ShowEntity was given no container, so the loaded native ad fails to show with code
        // -19.
        assertEquals(Collections.singletonList("showFailed:-19"), noContainer.events);
        // the ad stays for a later show
        assertTrue(OkAd.checkAdAvailable("1020001"));
    }
}
