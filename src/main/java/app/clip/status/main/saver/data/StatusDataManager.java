package app.clip.status.main.saver.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvolio.module_datalogic.database.StatusDeleteInfoDao;
import com.download.task.core.db.DownloadRecordStore;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.base.AppContext;
import app.core.data.db.DaoSession;
import app.core.data.db.entity.StatusDeleteInfo;

/**
 * The status saver's data: statusStore holds the records of statuses the user saved; the names of
 * statuses the user deleted are kept too (STATUS_DELETE), so one whose WhatsApp copy could not be
 * removed stays out of the list.
 */
public class StatusDataManager {
    private static final StatusDataManager INSTANCE = new StatusDataManager();

    public final DownloadRecordStore statusStore = DownloadRecordStore.INSTANCE;
    private final Set<String> deleted = Collections.synchronizedSet(new HashSet<>());
    private StatusDeleteInfoDao deleteDao;

    public static StatusDataManager getInstance() {
        return INSTANCE;
    }

    private synchronized StatusDeleteInfoDao deleteDao() {
        if (deleteDao == null) {
            SQLiteDatabase sqlite = AppContext.getContext().openOrCreateDatabase(DownloadRecordStore.DB_NAME,
                    Context.MODE_PRIVATE, null);
            StandardDatabase db = new StandardDatabase(sqlite);
            StatusDeleteInfoDao.createTable(db, true);
            deleteDao = new DaoSession(db, IdentityScopeType.None).getStatusDeleteInfoDao();
            for (Object o : deleteDao.loadAll()) {
                deleted.add(((StatusDeleteInfo) o).getName());
            }
        }
        return deleteDao;
    }

    /** Keeps the name of a status the user deleted (once per name). */
    public void recordDeleted(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StatusDeleteInfoDao dao = deleteDao();
        if (deleted.add(name)) {
            dao.insertOrReplace(new StatusDeleteInfo(null, name));
        }
    }

    public boolean isDeleted(String name) {
        deleteDao();
        return deleted.contains(name);
    }
}
