/*
 * Robolectric tests of GamblingImmersiveActivity started with KEY_FROM "vclip_link". Before each
 * test the seeded stub server is started and the user signed in through SeededServer; only then is
 * the activity built, and the server is stopped afterwards. Two tests wait for the card list's
 * adapter to hold four items before they read the header texts or click the coin balance. The
 * third drives ExpireCountDown by hand and reads the three countdown fields.
 */
package com.brinelin.clipstatusvideo.main.gambling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.gambling.tab.ExpireCountDown;
import app.personal.likes.Idle;
import stubserver.StubServer;

/**
 * The full-screen card page of a seeded user (Asha: 300 game coins, 2.5 rupees) against the stub
 * server: the round's cards with the balances and the round's countdown, the exchange opened from
 * a balance, and the countdown's format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamblingImmersiveActivityTest {

    private StubServer server;
    private GamblingImmersiveActivity activity;

    @Before
    public void start() throws Exception {
        // setup() runs the activity's start-up callbacks and nothing later starts a load, so the
        // server and session must be ready before the activity is built.
        server = SeededServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamblingImmersiveActivity.class)
                .putExtra(GamblingImmersiveActivity.KEY_FROM, "vclip_link");
        activity = Robolectric.buildActivity(GamblingImmersiveActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        // Ends the session and stops the server so the next test starts from a new seed.
        SeededServer.stop(server);
    }

    /**
     * Reads a TextView of the activity as a String; a view of any other type fails the cast.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardScreenListsTheRoundsCardsWithTheBalancesAndTheCountdown() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The four seeded cards show that the first load has finished; the header balances are
        // read only after that.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("300", text(R.id.tv_title_coin));
        assertEquals("2.5", text(R.id.tv_title_rupee));
        // The round ends a day after it started: the countdown starts at 24:00:00 (or just under).
        Idle.until(() -> "24".equals(text(R.id.tv_expire_hour)) || "23".equals(text(R.id.tv_expire_hour)));
    }

    @Test
    public void tappingTheCoinBalanceOpensTheExchangeOfTheWholeCoinBalance() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // getLatestDialog returns the last dialog shown, so the coin click must be the only thing
        // that opens one before the check.
        activity.findViewById(R.id.ll_title_coin).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinExchangeDialog);
        // 300 game coins at 1 coin for 10.
        assertEquals("300", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exchange_a_sum)).getText().toString());
        assertEquals("30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exchange_b_sum)).getText().toString());
    }

    @Test
    public void theCountdownShowsHoursMinutesAndSecondsInTwoDigits() {
        // Built by hand with 3,725,000 ms left and a 1 s interval, with onTick called directly, so
        // no timer runs; 3725 s is 1 h (3600) + 2 min (120) + 5 s, shown as 01, 02 and 05.
        ExpireCountDown countDown = new ExpireCountDown(activity, new GamblingNetFetcher.CardListResponse(), 3_725_000L, 1000L);
        countDown.onTick(3_725_000L);
        assertEquals("01", text(R.id.tv_expire_hour));
        assertEquals("02", text(R.id.tv_expire_min));
        assertEquals("05", text(R.id.tv_expire_sec));
        // 59,000 ms is under a minute: hours and minutes are 00 and seconds 59, still two digits
        // each.
        countDown.onTick(59_000L);
        assertEquals("00", text(R.id.tv_expire_hour));
        assertEquals("00", text(R.id.tv_expire_min));
        assertEquals("59", text(R.id.tv_expire_sec));
    }
}
