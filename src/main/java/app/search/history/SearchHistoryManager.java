/*
 * Each public operation queues one task on the single worker thread, so adds, clears and loads run
 * strictly in call order. The first task opens the database and DAO through dao(), and later tasks
 * reuse it. After each add or clear, the task calls notifyChanged on that same thread. loadWords
 * hands its snapshot to the callback on the worker thread too.
 */
package app.search.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.cyvolio.module_datalogic.database.SearchHistoryDao;

import app.base.AppContext;
import app.core.data.db.DaoSession;
import app.core.data.db.entity.SearchWordItem;

/**
 * Past search words kept in the app database (SEARCH_HISTORY through SearchHistoryDao). A word
 * searched again moves to the front; only the MAX_COUNT newest words are kept. Reads and writes
 * run in order on one worker thread; observers hear of every change.
 */
public class SearchHistoryManager {
    public static final int MAX_COUNT = 10;
    public static final String DB_NAME = "clip_status.db";

    public interface DataObserver {
        void onChanged();
    }

    public interface LoadCallback {
        void onLoaded(List<SearchWordItem> data);
    }

    private static volatile SearchHistoryManager instance;

    /**
     * A single thread runs tasks in submission order; dao() is only called from these tasks, so
     * its lazy setup needs no lock.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write lets observers register or unregister from any thread while notifyChanged
     * iterates on the worker.
     */
    public final List<DataObserver> observers = new CopyOnWriteArrayList<>();
    public SearchHistoryDao dao;

    /**
     * Double-checked locking on the volatile field creates exactly one manager even under
     * concurrent first calls.
     */
    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    /** Opened on the worker thread at first use. */
    private SearchHistoryDao dao() {
        if (dao == null) {
            Context context = AppContext.getContext();
            SQLiteDatabase sqlite = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            StandardDatabase db = new StandardDatabase(sqlite);
            // The true flag creates the table only if it is absent, so opening an existing
            // database does not fail.
            SearchHistoryDao.createTable(db, true);
            dao = new DaoSession(db, IdentityScopeType.None).getSearchHistoryDao();
        }
        return dao;
    }

    /** Trimmed; blank words are not kept. */
    public void addHistory(String word) {
        if (word == null || TextUtils.isEmpty(word.trim())) {
            return;
        }
        final String keyword = word.trim();
        // The time is taken on the caller's thread, so it reflects the call and not when the
        // queued task runs.
        final long now = System.currentTimeMillis();
        worker.execute(() -> {
            SearchHistoryDao d = dao();
            // Removing earlier rows for the word first leaves one row per word; for example,
            // re-adding "cat" drops its old row and the new row sorts first.
            d.getDatabase().execSQL("DELETE FROM " + SearchHistoryDao.TABLENAME + " WHERE "
                    + SearchHistoryDao.Properties.Keyword.columnName + "=?", new Object[]{keyword});
            d.insert(new SearchWordItem(null, keyword, keyword, now));
            List<?> all = newestFirst(d);
            // With 11 rows after the insert, only index 10 (the oldest) is deleted.
            for (int i = MAX_COUNT; i < all.size(); i++) {
                d.delete(all.get(i));
            }
            notifyChanged();
        });
    }

    public void clearHistory() {
        worker.execute(() -> {
            dao().deleteAll();
            notifyChanged();
        });
    }

    /** Newest first; the callback runs on the worker thread. */
    @SuppressWarnings("unchecked")
    public void loadWords(LoadCallback callback) {
        worker.execute(() -> {
            // The callback gets its own copy of the query result.
            List<SearchWordItem> list = new ArrayList<>((List<SearchWordItem>) newestFirst(dao()));
            callback.onLoaded(list);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<?> newestFirst(SearchHistoryDao d) {
        // Id breaks ties between rows with the same AccessTime.
        return d.queryBuilder().orderDesc(SearchHistoryDao.Properties.AccessTime, SearchHistoryDao.Properties.Id).list();
    }

    public void registerObserver(DataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    private void notifyChanged() {
        // Observers run on the worker thread, so a slow observer delays every queued task.
        for (DataObserver observer : observers) {
            observer.onChanged();
        }
    }
}
