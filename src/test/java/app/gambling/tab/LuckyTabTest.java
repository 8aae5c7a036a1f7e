/*
 * Runs GamblingFragment on a bare activity against the seeded stub server and drives its card list
 * and title bar. start registers the app's shared lifecycle callbacks, marks the fragment visible
 * before committing it, and waits until the adapter holds the round's four cards. stop removes the
 * callbacks again. Tests call the adapter's onCardClick directly and read the dialog that results
 * from ShadowDialog.getLatestDialog. To make a card silent or gone, they change the card objects
 * in the adapter's list in place before clicking.
 */
package app.gambling.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;
import com.brinelin.clipstatusvideo.main.gambling.widget.CardExpireDialog;
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog;
import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog;
import com.brinelin.clipstatusvideo.main.gambling.widget.ExchangeSuccessDialog;
import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import app.clip.main.feature.gambling.data.model.GamblingCard;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.personal.likes.Idle;
import stubserver.StubServer;

/**
 * The lucky tab of the seeded user Asha (this round's 4 cards, 300 game coins, 2.5 rupees) against
 * the stub server: the cards with the balances and the round's countdown, a refresh, the card
 * taps (the continue dialog, a silent card, a card gone from the round) and the exchange from a
 * balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyTabTest {
    private StubServer server;
    private Application app;
    private GamblingFragment tab;

    @Before
    public void start() throws Exception {
        server = SeededServer.start();
        app = RuntimeEnvironment.getApplication();
        // The callbacks object is static and the application outlives each test, so it is
        // registered here and removed in stop.
        app.registerActivityLifecycleCallbacks(StatusApplication.sAppLifecycleCallbacks);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = GamblingFragment.newInstance();
        // The visibility hint is set before commitNow, which runs the fragment's creation
        // immediately.
        tab.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The seeded round has four cards, and the tests index cards 0 to 2 of it.
        Idle.until(() -> tab.mAdapter.getItemCount() == 4);
    }

    @After
    public void stop() {
        app.unregisterActivityLifecycleCallbacks(StatusApplication.sAppLifecycleCallbacks);
        SeededServer.stop(server);
    }

    private String text(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private PostResource card(int index) {
        // Returns the element held in the adapter's list, so changes made to its card below are
        // what the adapter sees on click.
        return tab.mAdapter.getDataList().get(index);
    }

    @Test
    public void theTabListsTheRoundsCardsWithTheBalancesAndTheCountdown() {
        assertEquals("300", text(R.id.tv_title_coin));
        assertEquals("2.5", text(R.id.tv_title_rupee));
        // The round ends a day after it started: the countdown starts at 24:00:00 (or just under).
        Idle.until(() -> "24".equals(text(R.id.tv_expire_hour)) || "23".equals(text(R.id.tv_expire_hour)));
        // Pulled again: the same cards, so no new ones.
        tab.refreshData();
        // The toast is the only visible sign that the refresh brought nothing new, and the item
        // count stays at 4.
        Idle.until(() -> "No More Cards Yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, tab.mAdapter.getItemCount());
    }

    @Test
    public void anOpenCardOffersTheContinueDialogAndASilentCardSaysEntryIsClosed() {
        // Calls the adapter's click handler directly, so no layout pass or view tap is needed.
        tab.mAdapter.onCardClick(card(0), 0);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered instanceof ContinueDialog);
        assertTrue(offered.isShowing());
        // The dialog's own close button must dismiss it.
        offered.findViewById(R.id.close).performClick();
        assertFalse(offered.isShowing());

        // The lotto card gone silent a minute ago, announced in an hour.
        GamblingCard lotto = card(2).gamblingCard;
        // Times are in epoch seconds. silenceAt a minute before now and announcedAt an hour after
        // place the card between silence and announcement, and the click then shows ExpireDialog.
        long now = System.currentTimeMillis() / 1000L;
        lotto.silenceAt = now - 60;
        lotto.announcedAt = now + 3600;
        tab.mAdapter.onCardClick(card(2), 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExpireDialog);
    }

    @Test
    public void unlockingACardGoneFromTheRoundSaysItExpiredAndReloads() {
        AtomicInteger reloads = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads.incrementAndGet();
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(CoinRewardTracker.ACTION_REFRESH_PAGE));
        GamblingCard gone = card(1).gamblingCard;
        // Rewriting the id in place to 99 makes the click refer to that id instead of the card the
        // round listed.
        gone.id = 99;
        tab.mAdapter.onCardClick(card(1), 1);
        // The expiry dialog appears only after the server answers, so the wait is on the dialog.
        // Only then is the refresh broadcast count checked.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof CardExpireDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(reloads.get() >= 1);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void exchangingTheGameCoinsShowsTheCoinsGainedAndRefreshesTheBalance() {
        // Tapping the coin balance opens the exchange dialog at once, without waiting.
        tab.getView().findViewById(R.id.ll_title_coin).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinExchangeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange_btn).performClick();

        // The success dialog follows the server's answer, and the coins gained are read from it.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        // 300 game coins at 1 coin for 10.
        assertEquals("30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exchange_sum)).getText().toString());
        // The whole game-coin balance is spent, so it refreshes to 0 while the rupee balance stays
        // at 2.5.
        Idle.until(() -> "0".equals(text(R.id.tv_title_coin)));
        assertEquals("2.5", text(R.id.tv_title_rupee));
    }
}
