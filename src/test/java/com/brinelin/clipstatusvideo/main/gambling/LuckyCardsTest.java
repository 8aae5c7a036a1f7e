/*
 * Robolectric tests that drive the lucky-card fetchers and dialogs against the seeded stub server,
 * with a bare Activity hosting the dialogs. cards() and balance() turn the asynchronous
 * GamblingNetFetcher callbacks into return values: the answer goes into an AtomicReference, and
 * the test waits until it is set. Several tests change server state (the exchange empties a
 * balance, the unlock opens card 2), so each relies on SeededServer.start() giving a new seeded
 * server per test. The last test points ApiHost at a closed port to see the listener called with
 * null.
 */
package com.brinelin.clipstatusvideo.main.gambling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingCardUnlockFetcher;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog;
import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.clip.main.feature.gambling.data.model.GamblingCard;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The lucky cards of a seeded user (Asha: 300 game coins, 2.5 rupees, 120 coins) against the stub
 * server: this round's list, the exchange dialog, the balance and unlocking a locked card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyCardsTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = SeededServer.start();
        // A plain Activity is enough as the context for the dialogs these tests build.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        SeededServer.stop(server);
    }

    /**
     * The fetch answers on a callback, and the AtomicReference carries the response to the test. A
     * listener given null leaves the reference empty and the wait goes on, so this helper suits
     * only loads that succeed.
     */
    private static GamblingNetFetcher.CardListResponse cards() {
        AtomicReference<GamblingNetFetcher.CardListResponse> answer = new AtomicReference<>();
        new GamblingNetFetcher("test").fetchCards(answer::set);
        Idle.until(() -> answer.get() != null);
        return answer.get();
    }

    private static float[] balance() {
        AtomicReference<float[]> answer = new AtomicReference<>();
        // The two balance numbers are packed into one array: index 0 the game coins, index 1 the
        // rupees.
        new GamblingNetFetcher("test").fetchBalance((coins, rupees) -> answer.set(new float[] {coins, rupees}));
        Idle.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theRoundsCardsComeWithBalancesRatesAndExpiry() {
        GamblingNetFetcher.CardListResponse list = cards();
        assertTrue(list.isSuccess());
        assertEquals(7, list.getRound());
        assertEquals(4, list.getCards().size());
        // The rate block carries both totals and the rates: game coins 1 per 10 and rupees 100 per
        // rupee, so 300 game coins make 30 coins and 2.5 rupees make 250.
        assertEquals(300L, list.getExchangeRate().diamondTotal);
        assertEquals(2.5f, list.getExchangeRate().rupeeTotal, 0.001f);
        assertEquals(1, list.getExchangeRate().diamondRateNum);
        assertEquals(10, list.getExchangeRate().diamondRateDen);
        assertEquals(100, list.getExchangeRate().rupeeRateNum);
        // The round's countdown: a day from the round's start, counting down.
        assertTrue(list.getExpireAfter() > 86_000 && list.getExpireAfter() <= 86_400);
        // Card index 1 starts locked; the unlock test expects it unlocked afterwards.
        assertTrue(list.getCards().get(1).getGamblingCard().locked);

        // The first list is the baseline; the same cards again are no new cards.
        GamblingNetFetcher fetcher = new GamblingNetFetcher("test");
        ArrayList<PostResource> seen = new ArrayList<>();
        // With an empty seen list the count is -1. The same fetcher and list are used again so the
        // second call has that first list to compare with, and the same four cards count 0.
        assertEquals(-1, fetcher.countNewCards(list.getCards(), seen));
        assertEquals(0, fetcher.countNewCards(cards().getCards(), seen));
    }

    @Test
    public void exchangingTheGameCoinsTurnsTheWholeBalanceIntoCoinsAtTheRate() {
        GamblingNetFetcher.CardListResponse list = cards();
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The listener's four arguments are stored in order: message, rupee, coin, type.
        CoinExchangeDialog dialog = CoinExchangeDialog.Companion.create(activity, CoinExchangeDialog.TYPE_DIAMOND,
                "lucky_win_tab", -1, list.getExchangeRate(),
                (message, rupee, coin, type) -> result.set(new Object[] {message, rupee, coin, type}));
        // 300 game coins at 1 coin for 10 show as 30 coins.
        assertEquals("300", ((TextView) dialog.findViewById(R.id.exchange_a_sum)).getText().toString());
        assertEquals("30", ((TextView) dialog.findViewById(R.id.exchange_b_sum)).getText().toString());

        // The click sends the request; the listener fires only after the reply, hence the wait.
        dialog.findViewById(R.id.exchange_btn).performClick();
        Idle.until(() -> result.get() != null);
        assertEquals(CoinExchangeDialog.TYPE_DIAMOND, result.get()[3]);
        // Index 2 is the coins credited, 30 = 300 / 10; index 1 is 2 here and 0 in the rupee test,
        // where half a rupee is left.
        assertEquals(30, result.get()[2]);
        assertEquals(2, result.get()[1]);
        assertFalse(dialog.isShowing());

        // The balance read again: no game coins left, the rupees untouched.
        float[] now = balance();
        assertEquals(0f, now[0], 0f);
        assertEquals(2.5f, now[1], 0.001f);
    }

    @Test
    public void rupeesAreSentAsWholeRupeesAndANothingLeftExchangeFails() {
        GamblingNetFetcher.CardListResponse list = cards();
        AtomicReference<Object[]> result = new AtomicReference<>();
        CoinExchangeDialog dialog = CoinExchangeDialog.Companion.create(activity, CoinExchangeDialog.TYPE_RUPEE,
                "lucky_win_tab", -1, list.getExchangeRate(),
                (message, rupee, coin, type) -> result.set(new Object[] {message, rupee, coin, type}));
        // The dialog shows the fractional rupees converted; the request sends 2 whole rupees.
        assertEquals("250", ((TextView) dialog.findViewById(R.id.exchange_b_sum)).getText().toString());
        // Called directly instead of through a click; 2 whole rupees at 100 per rupee credit 200
        // coins.
        dialog.submitExchange();
        Idle.until(() -> result.get() != null);
        assertEquals(200, result.get()[2]);
        assertEquals(0, result.get()[1]);

        // Half a rupee is left: the next exchange sends 0 and the server refuses it.
        result.set(null);
        // The list is fetched again so the new dialog reads the balance left after the first
        // exchange.
        CoinExchangeDialog again = CoinExchangeDialog.Companion.create(activity, CoinExchangeDialog.TYPE_RUPEE,
                "lucky_win_tab", -1, cards().getExchangeRate(),
                (message, rupee, coin, type) -> result.set(new Object[] {message, rupee, coin, type}));
        again.submitExchange();
        Idle.until(() -> result.get() != null);
        assertEquals(CoinExchangeDialog.TYPE_FAIL, result.get()[3]);
        assertEquals("not enough to exchange", result.get()[0]);
    }

    @Test
    public void unlockingALockedCardWithCoinsRefreshesTheCardPages() {
        // Counts ACTION_REFRESH_PAGE broadcasts and keeps EXTRA_BALANCE_CHANGED from the latest
        // one; it is registered before the unlock so no broadcast is missed.
        AtomicInteger refreshes = new AtomicInteger();
        AtomicReference<Boolean> balanceChanged = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.incrementAndGet();
                balanceChanged.set(intent.getBooleanExtra(CoinRewardTracker.EXTRA_BALANCE_CHANGED, false));
            }
        };
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver, new IntentFilter(CoinRewardTracker.ACTION_REFRESH_PAGE));
        GamblingCardUnlockFetcher unlocker = new GamblingCardUnlockFetcher("test");
        // A successful unlock sends one refresh broadcast saying the balance changed, and a new
        // list shows card index 1 unlocked.
        unlocker.unlock(2, 1, 10);
        Idle.until(() -> refreshes.get() == 1);
        assertTrue(balanceChanged.get());
        assertFalse(cards().getCards().get(1).getGamblingCard().locked);

        // A card that is not locked (any more) is refused with the server's reason, no refresh.
        unlocker.unlock(2, 1, 10);
        // The refusal arrives as a toast; String.valueOf stops a null toast text from failing the
        // wait while the reply is pending.
        Idle.until(() -> "card is not locked".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, refreshes.get());
        // Missing arguments send nothing.
        unlocker.unlock(null, 1, 10);
        // Unregistered at the end so the receiver does not outlive the test.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    @Test
    public void theExpireDialogGivesTheLottoCardsSilentSpan() {
        // The card type 50 check makes sure the dialog below is built for the lotto card.
        GamblingCard lotto = cards().getCards().get(2).getGamblingCard();
        assertEquals(50, lotto.getCardType());
        ExpireDialog dialog = new ExpireDialog(activity, "lucky_win_tab", lotto);
        dialog.show();
        String text = ((TextView) dialog.findViewById(R.id.expire_time)).getText().toString();
        // Silent 600 s into the round, announced at 3600 s: 50 minutes without entry.
        assertTrue(text, text.endsWith("valid for 00:50:00"));
        // The iknow button dismisses the dialog.
        dialog.findViewById(R.id.iknow_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aListThatCannotBeLoadedReachesTheListenerAsNull() {
        // Nothing listens on port 1.
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        // A separate flag, because the response itself may be null, and null alone cannot show
        // that the listener ran.
        AtomicReference<Boolean> called = new AtomicReference<>();
        AtomicReference<GamblingNetFetcher.CardListResponse> answer = new AtomicReference<>();
        new GamblingNetFetcher("test").fetchCards(response -> {
            answer.set(response);
            called.set(true);
        });
        Idle.until(() -> called.get() != null);
        // An unreachable host reaches the listener as a null response, not as an unsuccessful one.
        assertNull(answer.get());
        assertNotNull(called.get());
    }
}
