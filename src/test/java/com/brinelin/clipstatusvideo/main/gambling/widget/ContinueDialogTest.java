/*
 * Robolectric tests of ContinueDialog shown over a GamblingImmersiveActivity, with the ad cache
 * and app config reset around each test. start() registers the app's lifecycle callbacks,
 * initialises the ad SDK, empties the position cache and loads the config. It waits until the card
 * URL is known, because the expected card page URLs are built from it. started() drains the shadow
 * application's queue of started intents, and the two finders pick out the card page URL and the
 * card screen's from extra. stop() undoes the setup and stops the server last.
 */
package com.brinelin.clipstatusvideo.main.gambling.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ad.AdSdkInitializer;
import app.ad.bean.AdConfigCache;
import app.ad.cache.AdPosCacheMgr;
import app.adsdk.config.AdPosId;
import app.adsdk.config.CacheStatus;
import app.clip.core.config.AppConfig;
import app.config.ConfigManager;
import app.clip.main.feature.gambling.data.model.GamblingCard;
import app.personal.likes.Idle;
import core.clip.status.ad.manager.CacheAdManager;
import stubserver.StubServer;

/**
 * The continue dialog of a card (card 1 of round 7) over the card screen: its reward video (the
 * scratch-card enter/exit position, 116, a reward position on the stub server) played first, then
 * the card screen (from "continue") and the card's page; without a video the card opens at once;
 * on a screen other than the card screens the video waits for later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContinueDialogTest {
    /**
     * The reward ad position every test loads and checks.
     */
    private static final AdPosId POSITION = AdPosId.GAMBLING_SCRATCH_CARD_ENTER_EXIT;

    private StubServer server;
    private Application app;
    private GamblingImmersiveActivity screen;
    private GamblingCard card;

    @Before
    public void start() throws Exception {
        server = SeededServer.start();
        app = RuntimeEnvironment.getApplication();
        // StatusApplication's static context and callbacks are pointed at the test application;
        // the callbacks are removed in stop() so they do not carry into the next test.
        StatusApplication.appContext = app;
        app.registerActivityLifecycleCallbacks(StatusApplication.sAppLifecycleCallbacks);
        AdSdkInitializer.init(app);
        // Released before anything loads, so an ad cached by an earlier test cannot be used here.
        AdPosCacheMgr.getInstance().release();
        ConfigManager.getInstance().load();
        // The config arrives later; every expected card page URL starts with cardUrl, so it must
        // be non-empty first.
        Idle.until(() -> !AppConfig.getInstance().gamblingConfig.cardUrl.isEmpty());
        screen = Robolectric.buildActivity(GamblingImmersiveActivity.class,
                new Intent(app, GamblingImmersiveActivity.class)).setup().get();
        // Only id 1 and round 7 are set, and both reach the card page URL as card_id and round.
        card = new GamblingCard();
        card.id = 1;
        card.round = 7;
    }

    @After
    public void stop() {
        app.unregisterActivityLifecycleCallbacks(StatusApplication.sAppLifecycleCallbacks);
        AdPosCacheMgr.getInstance().release();
        AdLoadManager.INSTANCE.clearAllCache();
        AdSdkHelper.setMaximumCacheMap(null);
        ConfigManager.getInstance().apply(new JSONObject());
        SeededServer.stop(server);
    }

    /** The screens started since the last call, in order. */
    private List<Intent> started() {
        // getNextStartedActivity removes each intent it returns, so one call drains the queue and
        // the next sees only later starts.
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(next);
        }
        return intents;
    }

    /**
     * Returns the EXTRA_URL of the first ImmersiveWebViewActivity start, or null if none; every
     * intent passed must name a component.
     */
    private static String cardPageUrl(List<Intent> intents) {
        for (Intent intent : intents) {
            if (ImmersiveWebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent.getStringExtra(BaseWebViewActivity.EXTRA_URL);
            }
        }
        return null;
    }

    /**
     * Returns the KEY_FROM extra of the first GamblingImmersiveActivity start, or null if none.
     */
    private static String cardScreenFrom(List<Intent> intents) {
        for (Intent intent : intents) {
            if (GamblingImmersiveActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent.getStringExtra(GamblingImmersiveActivity.KEY_FROM);
            }
        }
        return null;
    }

    @Test
    public void continuingPlaysTheRewardVideoThenOpensTheCardScreenAndTheCardsPage() {
        // The reward video starts loading before the dialog exists.
        CacheAdManager.getInstance().loadCacheAd(POSITION);
        ContinueDialog dialog = new ContinueDialog(screen, "lucky_win_tab", card);
        dialog.show();
        // Drains the starts made so far, so later checks see only what the continue tap causes.
        started();
        // Tapped while the video is still loading: the dialog waits for it.
        Idle.until(() -> CacheAdManager.getInstance().getCacheAd(POSITION) != null);
        AdConfigCache used = CacheAdManager.getInstance().getCacheAd(POSITION);
        dialog.findViewById(R.id.continue_btn).performClick();

        List<Intent> intents = new ArrayList<>();
        // Starts can arrive over several idle passes, so each pass keeps what it drained; the wait
        // ends once the card page has started.
        Idle.until(() -> {
            intents.addAll(started());
            return cardPageUrl(intents) != null;
        });
        assertFalse(dialog.isShowing());
        assertEquals("continue", cardScreenFrom(intents));
        assertEquals(AppConfig.getInstance().gamblingConfig.cardUrl
                + "&card_id=1&round=7&from=lucky_win_tab&isShowBeforeRewardAd=true", cardPageUrl(intents));
        // The video is used up; a fresh one loads for the next card.
        assertFalse(used.getAvailable());
        // A different cache object at the position shows a new load replaced the used one.
        Idle.until(() -> CacheAdManager.getInstance().getCacheAd(POSITION) != null
                && CacheAdManager.getInstance().getCacheAd(POSITION) != used);
    }

    @Test
    public void withNoVideoTheCardOpensAtOnce() {
        // No loadCacheAd call, so the position has no video when continue is tapped.
        ContinueDialog dialog = new ContinueDialog(screen, "lucky_win_tab", card);
        dialog.show();
        started();
        dialog.findViewById(R.id.continue_btn).performClick();

        List<Intent> intents = new ArrayList<>();
        Idle.until(() -> {
            intents.addAll(started());
            return cardPageUrl(intents) != null;
        });
        // Without the video the URL ends with isShowBeforeRewardAd=false, where the played-video
        // case ends with true.
        assertTrue(cardPageUrl(intents).endsWith("&card_id=1&round=7&from=lucky_win_tab&isShowBeforeRewardAd=false"));
        assertEquals("continue", cardScreenFrom(intents));
        assertEquals("No video right now, opening the card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onAnotherScreenTheVideoIsKeptForLater() {
        CacheAdManager.getInstance().loadCacheAd(POSITION);
        // Waits for a finished cache, CacheSuccess, so the checks at the end can show it was left
        // untouched.
        Idle.until(() -> CacheAdManager.getInstance().getCacheAd(POSITION) != null
                && CacheAdManager.getInstance().getCacheAd(POSITION).status == CacheStatus.CacheSuccess);
        AdConfigCache ready = CacheAdManager.getInstance().getCacheAd(POSITION);
        ContinueDialog dialog = new ContinueDialog(screen, "lucky_win_tab", card);
        dialog.show();
        // Another screen comes on top before the tap.
        Robolectric.buildActivity(Activity.class).setup();
        // Drains the start from building that activity, so only the tap's effects remain.
        started();
        dialog.findViewById(R.id.continue_btn).performClick();
        // The dialog closes after the tap even though nothing starts.
        Idle.until(() -> !dialog.isShowing());

        // No screen starts, and the same cache object stays at the position, still available and
        // CacheSuccess.
        assertTrue(started().isEmpty());
        assertSame(ready, CacheAdManager.getInstance().getCacheAd(POSITION));
        assertTrue(ready.getAvailable());
        assertEquals(CacheStatus.CacheSuccess, ready.status);
    }
}
