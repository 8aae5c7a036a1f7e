/*
 * Tests the search word history that SearchHistoryManager keeps through SearchHistoryDao. It
 * covers newest-first order, trimmed spaces, a repeated word moving to the front, the MAX_COUNT
 * limit, blank and null words being ignored, and clearing with observer calls. setUp sets the
 * application in AppContext and nulls the shared manager's dao before each test. words reads the
 * list through the loadWords callback and waits on a CountDownLatch for it.
 */
package app.search.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.cyvolio.module_datalogic.database.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.core.data.db.entity.SearchWordItem;

/** Search history kept in SEARCH_HISTORY through SearchHistoryDao: order, limit, repeats, clearing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class SearchHistoryTest {
    private SearchHistoryManager manager;

    @Before
    public void setUp() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        manager = SearchHistoryManager.getInstance();
        manager.dao = null;
    }

    private List<String> words() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<String> out = new ArrayList<>();
        manager.loadWords(data -> {
            for (SearchWordItem item : data) {
                out.add(item.getKeyword());
            }
            done.countDown();
        });
        // A callback that has not run within five seconds fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return out;
    }

    private void add(String word) throws InterruptedException {
        manager.addHistory(word);
        Thread.sleep(2); // distinct access times
    }

    @Test
    public void searchedWordsAreListedNewestFirstAndKeptInTheDatabase() throws Exception {
        add("cats");
        add(" dogs ");
        add("birds");
        // " dogs " comes back trimmed to "dogs".
        assertEquals(List.of("birds", "dogs", "cats"), words());
        // The rows are in the table, through the DAO.
        SearchHistoryDao dao = manager.dao;
        // The calls above left manager.dao set again, and counting through it checks the stored
        // rows rather than the loaded list.
        assertEquals(3, dao.count());
    }

    @Test
    public void repeatedWordMovesToTheFrontOnce() throws Exception {
        add("cats");
        add("dogs");
        add("cats");
        assertEquals(List.of("cats", "dogs"), words());
    }

    @Test
    public void onlyTheNewestTenAreKeptAndBlankWordsAreIgnored() throws Exception {
        for (int i = 0; i < 13; i++) {
            add("w" + i);
        }
        add("   ");
        add(null);
        List<String> words = words();
        assertEquals(SearchHistoryManager.MAX_COUNT, words.size());
        assertEquals("w12", words.get(0));
        // Thirteen words, w0 to w12, with a limit of ten leave w12 down to w3; the blank and null
        // words add nothing.
        assertEquals("w3", words.get(9));
    }

    @Test
    public void clearingEmptiesTheHistoryAndTellsObservers() throws Exception {
        AtomicInteger changes = new AtomicInteger();
        SearchHistoryManager.DataObserver observer = changes::incrementAndGet;
        manager.registerObserver(observer);
        add("cats");
        manager.clearHistory();
        assertTrue(words().isEmpty());
        manager.unregisterObserver(observer);
        add("dogs");
        words();
        // Two changes are counted, adding cats and clearing; dogs is added after the observer is
        // unregistered, so it is not counted.
        assertEquals(2, changes.get());
    }
}
