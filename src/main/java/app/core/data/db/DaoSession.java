package app.core.data.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.cyvolio.module_datalogic.database.SearchHistoryDao;

import app.core.data.db.entity.SearchWordItem;

/**
 * The app's greenDAO session (written by the search area until the status area adds its DAOs):
 * one DAO per table, the search history's table for now; the tables are created by their DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig searchHistoryDaoConfig;
    public final SearchHistoryDao searchHistoryDao;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DaoSession(Database db, IdentityScopeType type) {
        super(db);
        searchHistoryDaoConfig = new DaoConfig(db, (Class) SearchHistoryDao.class);
        searchHistoryDaoConfig.initIdentityScope(type);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        registerDao(SearchWordItem.class, searchHistoryDao);
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }
}
