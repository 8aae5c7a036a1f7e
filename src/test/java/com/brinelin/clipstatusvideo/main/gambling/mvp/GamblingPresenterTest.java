/*
 * Robolectric tests of GamblingPresenter with a recording GamblingView: each setAdapterList call
 * is kept as an array of response, cards, new-card count and fetch type, and loadBalance keeps
 * only its latest values. A test starts a load, waits until the recorder holds the expected number
 * of lists, then checks what arrived. Two tests then feed the loaded cards into a CardAdapter to
 * check its state and its tap handling. One test stops the server before loading to force a
 * failure.
 */
package com.brinelin.clipstatusvideo.main.gambling.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.gambling.tab.adapter.CardAdapter;
import app.gambling.tab.contract.GamblingView;
import app.gambling.tab.stat.AdapterParams;
import app.personal.likes.Idle;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;
import stubserver.StubServer;

/**
 * The card screens' presenter against the stub server (seeded user Asha: this round's 4 cards,
 * 300 game coins, 2.5 rupees): the first load, a refresh that finds nothing new, the balances, and
 * the card list the screens fill from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamblingPresenterTest {

    private StubServer server;

    /** What the presenter told the screen. */
    private static class Screen implements GamblingView {
        /**
         * One entry per setAdapterList call, in call order, so tests can wait on its size.
         */
        final List<Object[]> lists = new ArrayList<>();
        /**
         * Null until the first loadBalance call; after that, only the latest call's values.
         */
        Object[] balance;

        @Override
        public void setAdapterList(GamblingNetFetcher.CardListResponse response, List<PostResource> cards,
                                   int newCount, int fetchType) {
            lists.add(new Object[] {response, cards, newCount, fetchType});
        }

        @Override
        public void loadBalance(String key, long coins, float rupees) {
            balance = new Object[] {key, coins, rupees};
        }
    }

    @Before
    public void start() throws Exception {
        server = SeededServer.start();
    }

    @After
    public void stop() {
        SeededServer.stop(server);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFirstLoadListsTheCardsAndARefreshCountsOnlyNewOnes() {
        Screen screen = new Screen();
        GamblingPresenter presenter = new GamblingPresenter(screen, "lucky_win_tab");

        // Fetch type 1 is passed in and comes back unchanged with the first list.
        presenter.loadData(1);
        Idle.until(() -> screen.lists.size() == 1);
        Object[] first = screen.lists.get(0);
        assertTrue(((GamblingNetFetcher.CardListResponse) first[0]).isSuccess());
        List<PostResource> cards = (List<PostResource>) first[1];
        assertEquals(4, cards.size());
        // The first load has no list to compare with: no count, so no toast.
        assertEquals(-1, first[2]);
        assertEquals(1, first[3]);

        // refresh reports fetch type 2 and a count of 0, because the same four cards come back.
        presenter.refresh();
        Idle.until(() -> screen.lists.size() == 2);
        assertEquals(0, screen.lists.get(1)[2]);
        assertEquals(2, screen.lists.get(1)[3]);

        // The balance reaches the screen with the presenter's tab key, the game coins as a long
        // and the rupees as a float.
        presenter.requestBalance();
        Idle.until(() -> screen.balance != null);
        assertEquals("lucky_win_tab", screen.balance[0]);
        assertEquals(300L, screen.balance[1]);
        assertEquals(2.5f, (float) screen.balance[2], 0.001f);

        // Filled with a copy of the loaded list: four items, cards present, and not all of them
        // done.
        CardAdapter adapter = new CardAdapter("lucky_win_tab", new AdapterParams());
        adapter.setData(new ArrayList<>(cards));
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.hasCards());
        assertFalse(adapter.isAllCardsDone());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingACardOfAnAnnouncedRoundReloadsTheListInsteadOfOpeningIt() {
        Screen screen = new Screen();
        new GamblingPresenter(screen, "lucky_win_tab").loadData(1);
        Idle.until(() -> screen.lists.size() == 1);
        List<PostResource> cards = (List<PostResource>) screen.lists.get(0)[1];
        CardAdapter adapter = new CardAdapter("lucky_win_tab", new AdapterParams());
        adapter.setData(new ArrayList<>(cards));
        List<String> taps = new ArrayList<>();
        // Each listener records its tap as a string, so one list shows both which handler ran and
        // in what order.
        adapter.setOnItemClickListener((resource, position) -> taps.add("open " + position));
        adapter.setOnCardRefreshListener(resource -> taps.add("reload"));

        // A card with no past announcement opens.
        adapter.onCardClick(cards.get(0), 0);
        // Announced a minute ago: the round is over, the list is reloaded.
        cards.get(2).getGamblingCard().announcedAt = System.currentTimeMillis() / 1000L - 60L;
        // The list given to the adapter is a copy, but it holds the same card objects, so the
        // adapter sees the changed announcedAt.
        adapter.onCardClick(cards.get(2), 2);

        // The second tap only reloads; no "open 2" is recorded.
        assertEquals(java.util.Arrays.asList("open 0", "reload"), taps);
    }

    @Test
    public void aFailedLoadGivesTheScreenNoList() {
        // With the server stopped the request fails, yet the presenter still calls setAdapterList
        // once.
        server.stop();
        Screen screen = new Screen();
        new GamblingPresenter(screen, "lucky_win_tab").loadData(1);
        Idle.until(() -> screen.lists.size() == 1);
        GamblingNetFetcher.CardListResponse response = (GamblingNetFetcher.CardListResponse) screen.lists.get(0)[0];
        // Either no response or an unsuccessful one passes; a null response comes with null cards,
        // and the count is -1 either way.
        assertTrue(response == null || !response.isSuccess());
        if (response == null) {
            assertNull(screen.lists.get(0)[1]);
        }
        assertEquals(-1, screen.lists.get(0)[2]);
    }
}
