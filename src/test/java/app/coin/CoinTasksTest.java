/*
 * Checks the coin manager against a seeded stub server. start waits for the config the manager
 * loads on first use, then forces a fresh load so each test starts from the seeded config. Tests
 * go through the task requester, claimCoin and reportShare, each answering through a callback that
 * the test waits on with Idle.until. Other tests open the coin rule dialog, whose rows come from
 * the manager's config. The manager is a singleton, so a test that swaps configMap restores the
 * loaded map in a finally block.
 */
package app.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brinelin.clipstatusvideo.detail.ui.RaldadorDetailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.clip.status.coin.data.ConfigItem;
import app.clip.status.coin.data.TaskResult;
import app.coin.model.ShareRewardResult;
import app.personal.likes.Idle;
import core.app.feature.coin.model.VcoinRequest;
import shared.basic.core.api.ApiHost;
import shared.clip.app.detail.ui.VcoinDetailItem;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;
import stubserver.StubServer;

/**
 * Coin tasks of a seeded user (Asha) against the stub server through the coin manager and the
 * app.coin callbacks: the config switches the tasks on, each task pays until today's quota is
 * used up, and a shared post pays once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinTasksTest {

    private StubServer server;
    private RaldadorManager manager;

    @Before
    public void start() throws Exception {
        // Starts the stub server with its seeded data; stop hands the server back to SeededServer
        // to shut down.
        server = SeededServer.start();
        manager = RaldadorManager.getInstance();
        // The first use loads the config by itself; wait for that load before the fresh one.
        Idle.until(() -> manager.configLoaded);
        // Clearing the flag before the refresh makes the next wait end only on the fresh load, not
        // on the load that already finished.
        manager.configLoaded = false;
        RaldadorManager.refresh(manager);
        Idle.until(() -> manager.configLoaded);
    }

    @After
    public void stop() {
        SeededServer.stop(server);
    }

    @Test
    public void theMagicPageShareTaskPaysUntilTodaysQuotaIsUsedUp() {
        assertTrue(manager.isShareTaskAvailable());
        assertEquals(15L, manager.getShareTaskCoins());
        List<TaskResult> results = new ArrayList<>();
        // Submits task "29" three times in a row: the first pays 15 coins, the second is not yet
        // finished, and the third uses up today's quota.
        for (int i = 0; i < 3; i++) {
            AtomicReference<TaskResult> answer = new AtomicReference<>();
            manager.taskRequester.submitTask("29", new VcoinRequest(),
                    new HomeCoinCallback(manager, answer::set));
            Idle.until(() -> answer.get() != null);
            results.add(answer.get());
        }
        assertTrue(results.get(0).success);
        assertEquals(15, results.get(0).coinCount);
        assertFalse(results.get(1).isFinished);
        assertTrue(results.get(2).isFinished);
        // The callback kept that the task can pay no more today.
        assertFalse(manager.isShareTaskAvailable());
        // The task's value counts the three submissions.
        assertEquals(3, manager.getTask("29").value);
    }

    @Test
    public void aSharedVideoPaysOncePerPost() {
        // A post id not yet rewarded can still earn.
        assertTrue(manager.canGetShareReward("r-share-1"));
        AtomicReference<ShareRewardResult> first = new AtomicReference<>();
        manager.reportShare("r-share-1", first::set);
        Idle.until(() -> first.get() != null);
        assertTrue(first.get().rewarded);
        assertEquals(20L, first.get().coins);

        // After the first reward the same post id is refused locally. The server's second answer
        // is neither a reward nor a reached limit.
        assertFalse(manager.canGetShareReward("r-share-1"));
        AtomicReference<ShareRewardResult> again = new AtomicReference<>();
        manager.reportShare("r-share-1", again::set);
        Idle.until(() -> again.get() != null);
        assertFalse(again.get().rewarded);
        assertFalse(again.get().reachedLimit);
    }

    @Test
    public void theBrowseTiersRunOneAfterTheOther() {
        // The seeded config runs the browse tiers rather than timed mode, starting at tier one
        // worth 10 coins.
        assertFalse(manager.isTimedMode());
        assertTrue(manager.isPlanOne());
        assertEquals(10L, manager.getCoinsTier1());
        AtomicReference<TaskResult> answer = new AtomicReference<>();
        // Claiming "34" finishes tier one and moves the manager on to plan two.
        manager.claimCoin("34", answer::set);
        Idle.until(() -> answer.get() != null);
        assertTrue(answer.get().isSuccess);
        assertTrue(answer.get().isFinished);
        assertTrue(manager.isPlanTwo());

        // A new day: every tier runs again.
        manager.resetTasks();
        // resetTasks puts the manager back at plan one.
        assertTrue(manager.isPlanOne());
    }

    @Test
    public void aRefusedOrUnansweredTaskReachesTheCallerAsSuch() {
        AtomicReference<TaskResult> refused = new AtomicReference<>();
        // "99" is refused by the server with code 4104, and the result asks for the error to be
        // shown.
        manager.claimCoin("99", refused::set);
        Idle.until(() -> refused.get() != null);
        assertFalse(refused.get().success);
        assertEquals(4104, refused.get().code);
        assertTrue(refused.get().showError);

        // Points the API at a port where nothing is expected to answer. The callback is still
        // called, but with a null result, so callers must handle null.
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        // called is kept apart from none, because the result itself is expected to be null and so
        // cannot show that the callback ran.
        AtomicReference<Boolean> called = new AtomicReference<>();
        AtomicReference<TaskResult> none = new AtomicReference<>();
        manager.claimCoin("35", result -> {
            none.set(result);
            called.set(true);
        });
        Idle.until(() -> called.get() != null);
        assertEquals(null, none.get());
    }

    @Test
    public void theCoinRuleTableMarksTheTiersDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RaldadorDetailDialog before = new RaldadorDetailDialog(activity, 20);
        before.show();
        // Three rows, one per browse tier: the first reads 3 mins for 10 coins and the last pays
        // 40 coins.
        List<VcoinDetailItem> rows = before.detailLayout.adapter.items;
        assertEquals(3, rows.size());
        assertEquals("3 mins", rows.get(0).period);
        assertEquals("10 Coins", rows.get(0).coins);
        assertEquals("40 Coins", rows.get(2).coins);
        assertFalse(rows.get(0).done);

        AtomicReference<TaskResult> answer = new AtomicReference<>();
        manager.claimCoin("34", answer::set);
        Idle.until(() -> answer.get() != null);
        // A fresh dialog is built after the claim, so its rows reflect the finished first tier.
        RaldadorDetailDialog after = new RaldadorDetailDialog(activity, 20);
        after.show();
        rows = after.detailLayout.adapter.items;
        assertTrue(rows.get(0).done);
        assertFalse(rows.get(1).done);
    }

    @Test
    public void theCoinRuleTableOpensEmptyWhenTheConfigHasNoTiers() {
        HashMap<String, ConfigItem> loaded = manager.configMap;
        // Works on a copy of the map, so the loaded map stays untouched and can be put back.
        HashMap<String, ConfigItem> noTiers = new HashMap<>(loaded);
        // Removes the three browse-tier keys, so the dialog must still open with an empty table.
        noTiers.keySet().removeAll(Arrays.asList("34", "35", "36"));
        manager.configMap = noTiers;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RaldadorDetailDialog dialog = new RaldadorDetailDialog(activity, 20);
            dialog.show();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.detailLayout.adapter.items.isEmpty());
        } finally {
            // Restores the singleton's map so that later tests see the seeded config.
            manager.configMap = loaded;
        }
    }

    @Test
    public void theConfigGivesTheSwitchesAndTheBoundPhone() {
        assertTrue(manager.isPhoneBound());
        // The seeded config binds a phone with country code 91.
        assertEquals("91", manager.getCountryCode());
        assertTrue(manager.isSwitchOn("54"));
        // For switch "54", isSwitchOff gives the opposite of isSwitchOn.
        assertFalse(manager.isSwitchOff("54"));
        // Timed watching ("28") is off in the seed, so the countdown is the browse tiers'.
        assertFalse(manager.isCountDownEnabled());
        assertTrue(manager.isEntryEnabled());
        // Config item "23" carries a value of 5 minutes.
        assertEquals(5, manager.getConfigItem("23").minutes);
    }
}
