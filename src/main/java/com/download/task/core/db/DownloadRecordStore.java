/*
 * Keeps download records in a map keyed by local file path and mirrors them in a table of a SQLite
 * database accessed through greenDAO. findByPath and save read the whole table once before their
 * first use; load rebuilds the map from every row; save updates the map and then writes the row.
 * save and load lock the instance, while findByPath reads the concurrent map without locking.
 */
package com.download.task.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.module_datalogic.database.DownloadInfoDao;
import com.download.model.info.base.DownloadInfo;
import com.download.task.core.DownloadTaskInfo;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.base.AppContext;
import app.base.common.util.thread.TaskExecutor;
import app.core.data.db.DaoSession;

/**
 * The app's download records (DOWNLOADS table of the app database), by local file path: a file
 * saved from the status saver is kept with status 8 so its page shows it as saved. Records are read
 * once into memory; refresh() reads them again off the main thread.
 */
public class DownloadRecordStore {
    public static final String DB_NAME = "clip_status.db";
    public static final DownloadRecordStore INSTANCE = new DownloadRecordStore();

    public final ConcurrentHashMap<String, DownloadTaskInfo> records = new ConcurrentHashMap<>();
    private DownloadInfoDao dao;
    private volatile boolean loaded;

    /**
     * Opens the database and creates the table, if absent, on first use. With
     * IdentityScopeType.None, greenDAO caches no entities, so each loadAll builds new row objects.
     */
    private synchronized DownloadInfoDao dao() {
        if (dao == null) {
            SQLiteDatabase sqlite = AppContext.getContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            StandardDatabase db = new StandardDatabase(sqlite);
            DownloadInfoDao.createTable(db, true);
            dao = new DaoSession(db, IdentityScopeType.None).getDownloadInfoDao();
        }
        return dao;
    }

    public DownloadTaskInfo findByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The first lookup reads the whole table on the calling thread, but an empty path returns
        // null before that.
        if (!loaded) {
            load();
        }
        return records.get(path);
    }

    /** Keeps the record (replacing one for the same file) in memory and in the database. */
    public synchronized void save(DownloadTaskInfo task) {
        DownloadInfo info = task.info;
        if (info == null || TextUtils.isEmpty(info.filePath)) {
            return;
        }
        if (!loaded) {
            load();
        }
        records.put(info.filePath, task);
        String uri = TextUtils.isEmpty(info.uri) ? Uri.fromFile(new File(info.filePath)).toString() : info.uri;
        long now = System.currentTimeMillis();
        // The create time comes from the task and the modified time is now; the extras map is
        // stored as one JSON object text.
        app.core.data.db.entity.DownloadInfo row = new app.core.data.db.entity.DownloadInfo(null, uri, null,
                info.filePath, null, new File(info.filePath).getName(), null, info.fileSize, task.createTime, now,
                0L, info.downloadedSize, info.status, null, null, new JSONObject(info.extraEditor).toString());
        dao().insertOrReplace(row);
    }

    /** Reads the records again on a pool thread. */
    public void refresh() {
        TaskExecutor.execute(this::load);
    }

    public synchronized void load() {
        ConcurrentHashMap<String, DownloadTaskInfo> fresh = new ConcurrentHashMap<>();
        for (Object o : dao().loadAll()) {
            app.core.data.db.entity.DownloadInfo row = (app.core.data.db.entity.DownloadInfo) o;
            // Rows without a local path are skipped, because the map is keyed by path; when two
            // rows share a path, the later one wins.
            if (TextUtils.isEmpty(row.getLocalFileName())) {
                continue;
            }
            DownloadInfo info = new DownloadInfo();
            info.uri = row.getUri();
            info.filePath = row.getLocalFileName();
            info.fileSize = row.getFileSize();
            info.downloadedSize = row.getDownloadedSize();
            info.status = row.getStatusCode();
            readExtras(row.getExtraData(), info);
            DownloadTaskInfo task = new DownloadTaskInfo(info);
            // Replaces the time the constructor stamped with the stored one.
            task.createTime = row.getCreateTime();
            fresh.put(info.filePath, task);
        }
        // Entries whose path has left the table are removed, and fresh ones then overwrite the
        // rest, so unlocked readers never see the map emptied in between.
        records.keySet().retainAll(fresh.keySet());
        records.putAll(fresh);
        // Set only after a full read, so if the database throws, the next lookup tries again.
        loaded = true;
    }

    private static void readExtras(String json, DownloadInfo info) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns a non-string value into text, so 3 becomes "3".
                info.extraEditor.put(key, object.optString(key));
            }
        } catch (JSONException ignored) {
            // A record with broken extras keeps its other values.
        }
    }
}
