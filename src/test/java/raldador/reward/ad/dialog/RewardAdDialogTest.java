/*
 * Tests the reward-ad dialog of a coin task against a StubServer. start() points the API base
 * property at the stub, seeds a logged-in session, waits for RaldadorManager's config and
 * initialises the ad SDK; stop() undoes each of these so no cached ad, session or base URL carries
 * into the next test. Each test shows the dialog through its static show method, finds it by its
 * fragment tag and waits with Idle.until for the task counter, a toast or the dialog's removal.
 */
package raldador.reward.ad.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.ad.AdSdkInitializer;
import app.ads.reward.AdLoader;
import app.base.AppContext;
import app.clip.status.coin.data.TaskResult;
import app.coin.RaldadorManager;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import core.app.feature.coin.model.VcoinRequest;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The reward-ad dialog of a coin task (task "54" switched on for the seeded user Asha): it offers
 * a reward video, plays it and pays the reward task's coins; with today's quota used up the plain
 * coin toast shows instead.
 * Held here until RewardAdDialogFragment compiles (analytics.AppUtils, StatusApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardAdDialogTest {
    private StubServer server;
    private RaldadorManager manager;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both application holders are set before the manager or the ad SDK read a context.
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        // Port 0 lets the stub take any free port; baseUrl() reports the one chosen.
        server = StubServer.start(0);
        // Set before the config refresh below, so the manager's requests reach this test's stub.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        LoginSession session = new LoginSession();
        session.uid = "1001";
        session.token = "token-1001";
        session.loggedIn = true;
        AccountManager.Holder.INSTANCE.sessionHolder.session = session;
        // The flag is reset and the config refreshed after the first load completes, so the second
        // wait passes only once a load against this stub has finished.
        manager = RaldadorManager.getInstance();
        Idle.until(() -> manager.configLoaded);
        manager.configLoaded = false;
        RaldadorManager.refresh(manager);
        Idle.until(() -> manager.configLoaded);
        AdSdkInitializer.init(app);
        Idle.until(() -> true);
    }

    @After
    public void stop() {
        // Without clearing the ad caches, a video loaded in one test would already be ready in the
        // next, and the late-load test asserts that none is.
        AdLoadManager.INSTANCE.clearAllCache();
        AdSdkHelper.setMaximumCacheMap(null);
        AccountManager.Holder.INSTANCE.sessionHolder.session = null;
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /** The task's reward dialog, shown over the activity with its view made. */
    private static RewardAdDialogFragment opened(FragmentActivity activity) {
        // Title "Posted" and coin count 50 are what the title and "+50" count views show below.
        RewardAdDialogFragment.showRaldaDorRewardDialog(activity, "Posted", 50, "1");
        // Showing the fragment commits asynchronously, so the test waits until the tag can be
        // found.
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("RaldaDorRewardAdDialogFragment") != null);
        RewardAdDialogFragment dialog = (RewardAdDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("RaldaDorRewardAdDialogFragment");
        // The fragment's view is made after it is added, so the lookups below need this second
        // wait.
        Idle.until(() -> dialog.getView() != null);
        return dialog;
    }

    @Test
    public void theDialogPlaysTheRewardVideoAndTheRewardPaysTheTasksCoins() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        RewardAdDialogFragment dialog = opened(activity);
        assertEquals("Posted", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+50", ((TextView) dialog.getView().findViewById(R.id.tv_v_coin_count)).getText().toString());

        // Tapping confirm starts the reward video; its reward submits task "54".
        dialog.confirmButton.performClick();

        // The task's counter reaching 1 shows the reward was paid once.
        Idle.until(() -> manager.getTask("54").value == 1);
        // The toast ends in "+30", the reward task's coins, rather than the 50 shown in the
        // dialog.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().endsWith("+30"));
        // After the reward the dialog is gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RaldaDorRewardAdDialogFragment"));
    }

    @Test
    public void aVideoThatLoadsAfterTheTapIsNotFollowedByTheFailureToast() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RewardAdDialogFragment dialog = opened(activity);
        // No video is cached at the tap, so it loads afterwards.
        assertFalse(AdLoader.isReady());

        dialog.confirmButton.performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().endsWith("+30"));
        // Ten more seconds give any pending failure toast time to appear; the latest toast must
        // still be the "+30" one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("+30"));
    }

    @Test
    public void withTodaysQuotaUsedUpOnlyTheCoinToastShows() {
        // After five submissions of task "54" the manager reports the task switched off for today.
        for (int i = 0; i < 5; i++) {
            AtomicReference<TaskResult> answer = new AtomicReference<>();
            manager.taskRequester.submitTask("54", new VcoinRequest(), answer::set);
            // Each submission waits for its answer before the next is sent.
            Idle.until(() -> answer.get() != null);
        }
        assertTrue(manager.isSwitchOff("54"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        RewardAdDialogFragment.showRaldaDorRewardDialog(activity, "Posted", 50, "1");
        // With the task switched off, only a toast of the title and coin count appears, and no
        // dialog is added.
        Idle.until(() -> "Posted 50".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RaldaDorRewardAdDialogFragment"));
    }
}
