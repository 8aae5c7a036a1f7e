package com.cyvolio.module_datalogic.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.data.db.DaoSession;
import app.core.data.db.entity.DownloadInfo;

import g.a.a.a.c_2;
import g.a.a.a_2;
import g.a.a.e_2;

/**
 * Maps DownloadInfo to the DOWNLOADS table. Property ordinal n must match bind index n+1 and
 * cursor column offset+n. Keep createTable, both bind methods and the cursor reader in the same
 * order.
 */
public class DownloadInfoDao extends a_2 {

    public static final String TABLENAME = "DOWNLOADS";

    /**
     * Properties of entity DownloadInfo, used for referencing column names.
     */
    public static class Properties {
        public final static e_2 Id = new e_2(0, Long.class, "id", true, "_id");
        public final static e_2 Uri = new e_2(1, String.class, "uri", false, "URI");
        public final static e_2 RefUrl = new e_2(2, String.class, "refUrl", false, "REF_URL");
        public final static e_2 LocalFileName = new e_2(3, String.class, "localFileName", false, "LOCAL_FILE_NAME");
        public final static e_2 HttpHeaders = new e_2(4, String.class, "httpHeaders", false, "HTTP_HEADERS");
        public final static e_2 Title = new e_2(5, String.class, "title", false, "TITLE");
        public final static e_2 DisplayName = new e_2(6, String.class, "displayName", false, "DISPLAY_NAME");
        public final static e_2 FileSize = new e_2(7, long.class, "fileSize", false, "FILE_SIZE");
        public final static e_2 CreateTime = new e_2(8, long.class, "createTime", false, "CREATE_TIME");
        public final static e_2 LastModifiedTime = new e_2(9, long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
        public final static e_2 DownloadDuration = new e_2(10, long.class, "downloadDuration", false, "DOWNLOAD_DURATION");
        public final static e_2 DownloadedSize = new e_2(11, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        public final static e_2 StatusCode = new e_2(12, int.class, "statusCode", false, "STATUS_CODE");
        public final static e_2 ErrorMsg = new e_2(13, String.class, "errorMsg", false, "ERROR_MSG");
        public final static e_2 DownloadOrigin = new e_2(14, String.class, "downloadOrigin", false, "DOWNLOAD_ORIGIN");
        public final static e_2 ExtraData = new e_2(15, String.class, "extraData", false, "EXTRA_DATA");
        ;
    }


    public DownloadInfoDao(g.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(g.a.a.a.b_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "";
        // URI is NOT NULL UNIQUE, so a second row with the same URI violates the constraint.
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        sql += "CREATE TABLE " + constraint + "\"DOWNLOADS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URI\" TEXT NOT NULL UNIQUE ," + // 1: uri
                "\"REF_URL\" TEXT," + // 2: refUrl
                "\"LOCAL_FILE_NAME\" TEXT," + // 3: localFileName
                "\"HTTP_HEADERS\" TEXT," + // 4: httpHeaders
                "\"TITLE\" TEXT," + // 5: title
                "\"DISPLAY_NAME\" TEXT," + // 6: displayName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 7: fileSize
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"LAST_MODIFIED_TIME\" INTEGER NOT NULL ," + // 9: lastModifiedTime
                "\"DOWNLOAD_DURATION\" INTEGER NOT NULL ," + // 10: downloadDuration
                "\"DOWNLOADED_SIZE\" INTEGER NOT NULL ," + // 11: downloadedSize
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 12: statusCode
                "\"ERROR_MSG\" TEXT," + // 13: errorMsg
                "\"DOWNLOAD_ORIGIN\" TEXT," + // 14: downloadOrigin
                "\"EXTRA_DATA\" TEXT);"; // 15: extraData

        db.a.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(g.a.a.a.b_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS\"";
        db.a.execSQL(sql);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void a(SQLiteStatement stmt, Object obj) {
        DownloadInfo entity = (DownloadInfo) obj;
        // Null fields are skipped rather than bound. Clearing first makes them NULL; without it a
        // reused statement would keep the previous entity's values in those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }
        // uri is bound without a null check. A null uri makes bindString throw
        // IllegalArgumentException.
        stmt.bindString(2, entity.getUri());
 
        String refUrl = entity.getRefUrl();
        if (refUrl != null) {
            stmt.bindString(3, refUrl);
        }
 
        String localFileName = entity.getLocalFileName();
        if (localFileName != null) {
            stmt.bindString(4, localFileName);
        }
 
        String httpHeaders = entity.getHttpHeaders();
        if (httpHeaders != null) {
            stmt.bindString(5, httpHeaders);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(7, displayName);
        }
        // Primitive fields map to NOT NULL columns and are always bound.
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getLastModifiedTime());
        stmt.bindLong(11, entity.getDownloadDuration());
        stmt.bindLong(12, entity.getDownloadedSize());
        stmt.bindLong(13, entity.getStatusCode());
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(14, errorMsg);
        }
 
        String downloadOrigin = entity.getDownloadOrigin();
        if (downloadOrigin != null) {
            stmt.bindString(15, downloadOrigin);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(16, extraData);
        }
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void a(c_2 stmt, Object obj) {
        DownloadInfo entity = (DownloadInfo) obj;
        // Same binding as the SQLiteStatement version. Both must keep the same indexes.
        stmt.a.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
        stmt.a.bindString(2, entity.getUri());
 
        String refUrl = entity.getRefUrl();
        if (refUrl != null) {
            stmt.a.bindString(3, refUrl);
        }
 
        String localFileName = entity.getLocalFileName();
        if (localFileName != null) {
            stmt.a.bindString(4, localFileName);
        }
 
        String httpHeaders = entity.getHttpHeaders();
        if (httpHeaders != null) {
            stmt.a.bindString(5, httpHeaders);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a.bindString(6, title);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.a.bindString(7, displayName);
        }
        stmt.a.bindLong(8, entity.getFileSize());
        stmt.a.bindLong(9, entity.getCreateTime());
        stmt.a.bindLong(10, entity.getLastModifiedTime());
        stmt.a.bindLong(11, entity.getDownloadDuration());
        stmt.a.bindLong(12, entity.getDownloadedSize());
        stmt.a.bindLong(13, entity.getStatusCode());
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.a.bindString(14, errorMsg);
        }
 
        String downloadOrigin = entity.getDownloadOrigin();
        if (downloadOrigin != null) {
            stmt.a.bindString(15, downloadOrigin);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.a.bindString(16, extraData);
        }
    }


    /** Reads the primary key from the cursor. */
    @Override
    public Object b(Cursor cursor, int offset) {
        // The key is the first column of this entity. offset lets the entity's columns start after
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity from the cursor. */
    @Override
    public Object a(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull. uri and the NOT NULL numbers are read
        // directly. With offset 3, statusCode is read from column 15.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uri
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // refUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localFileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // httpHeaders
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // displayName
            cursor.getLong(offset + 7), // fileSize
            cursor.getLong(offset + 8), // createTime
            cursor.getLong(offset + 9), // lastModifiedTime
            cursor.getLong(offset + 10), // downloadDuration
            cursor.getLong(offset + 11), // downloadedSize
            cursor.getInt(offset + 12), // statusCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // errorMsg
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // downloadOrigin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // extraData
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Object a(Object obj, long rowId) {
        DownloadInfo entity = (DownloadInfo) obj;
        // Replaces any id the entity had with the row id from the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Object b(Object obj) {
        DownloadInfo entity = (DownloadInfo) obj;
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** The table has a primary key. */
    @Override    
    public final boolean d() {
        return true;
    }
}
