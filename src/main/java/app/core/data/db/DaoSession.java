/*
 * Wires greenDAO to the app's database. For each of three tables, the constructor makes a
 * DaoConfig from the shared Database, gives it the requested identity scope, builds the DAO around
 * that config and this session, and registers the DAO under its entity class. The getters only
 * return those DAOs, which all exist once construction finishes.
 */
package app.core.data.db;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.cyvolio.module_datalogic.database.DownloadInfoDao;
import com.cyvolio.module_datalogic.database.SearchHistoryDao;
import com.cyvolio.module_datalogic.database.StatusDeleteInfoDao;

import app.core.data.db.entity.DownloadInfo;
import app.core.data.db.entity.SearchWordItem;
import app.core.data.db.entity.StatusDeleteInfo;

/**
 * The app's greenDAO session: one DAO per table (downloads, search history, deleted statuses);
 * the tables are created by their DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig downloadInfoDaoConfig;
    public final DownloadInfoDao downloadInfoDao;
    public final DaoConfig searchHistoryDaoConfig;
    public final SearchHistoryDao searchHistoryDao;
    public final DaoConfig statusDeleteInfoDaoConfig;
    public final StatusDeleteInfoDao statusDeleteInfoDao;

    /**
     * The raw Class cast lets each generated DAO class pass where DaoConfig expects a DAO class
     * type, and the suppressions cover that cast.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DaoSession(Database db, IdentityScopeType type) {
        super(db);
        downloadInfoDaoConfig = new DaoConfig(db, (Class) DownloadInfoDao.class);
        // The identity scope is set before the DAO is built because a greenDAO DAO takes its scope
        // from the config when it is constructed; reversing these steps would leave the DAO
        // without one.
        downloadInfoDaoConfig.initIdentityScope(type);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        // Registration maps the entity class to its DAO, so the session's generic calls, such as
        // insert or load on a DownloadInfo, reach downloadInfoDao.
        registerDao(DownloadInfo.class, downloadInfoDao);
        searchHistoryDaoConfig = new DaoConfig(db, (Class) SearchHistoryDao.class);
        searchHistoryDaoConfig.initIdentityScope(type);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        registerDao(SearchWordItem.class, searchHistoryDao);
        statusDeleteInfoDaoConfig = new DaoConfig(db, (Class) StatusDeleteInfoDao.class);
        statusDeleteInfoDaoConfig.initIdentityScope(type);
        statusDeleteInfoDao = new StatusDeleteInfoDao(statusDeleteInfoDaoConfig, this);
        registerDao(StatusDeleteInfo.class, statusDeleteInfoDao);
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public StatusDeleteInfoDao getStatusDeleteInfoDao() {
        return statusDeleteInfoDao;
    }
}
