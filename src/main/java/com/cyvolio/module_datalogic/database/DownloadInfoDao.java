/*
 * Maps DownloadInfo entities to rows of the DOWNLOADS table for greenDAO's AbstractDao, which
 * calls these overrides. createTable and dropTable manage the schema. bindValues copies an
 * entity's sixteen fields into a statement. readKey and the two readEntity methods turn a cursor
 * row back into a key or an entity. updateKeyAfterInsert, getKey and hasKey track the row id.
 * These methods rely on one column order: Properties ordinal n is column n in the table and in the
 * cursor, and bind index n+1.
 */
package com.cyvolio.module_datalogic.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.data.db.DaoSession;
import app.core.data.db.entity.DownloadInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class DownloadInfoDao extends AbstractDao {

    /**
     * Matches the quoted table name in createTable and dropTable, so a change to one needs the
     * others changed too.
     */
    public static final String TABLENAME = "DOWNLOADS";

    /**
     * Properties of entity DownloadInfo, used for referencing column names.
     */
    public static class Properties {
        /**
         * Properties are numbered by column position. Id is the only primary key and maps to
         * SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * URI is NOT NULL UNIQUE in the table, so a plain insert of a second row with the same uri
         * is rejected.
         */
        public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
        public final static Property RefUrl = new Property(2, String.class, "refUrl", false, "REF_URL");
        public final static Property LocalFileName = new Property(3, String.class, "localFileName", false, "LOCAL_FILE_NAME");
        public final static Property HttpHeaders = new Property(4, String.class, "httpHeaders", false, "HTTP_HEADERS");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property DisplayName = new Property(6, String.class, "displayName", false, "DISPLAY_NAME");
        /**
         * FileSize through StatusCode are primitives. They are stored in NOT NULL columns and read
         * without null checks.
         */
        public final static Property FileSize = new Property(7, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property LastModifiedTime = new Property(9, long.class, "lastModifiedTime", false, "LAST_MODIFIED_TIME");
        public final static Property DownloadDuration = new Property(10, long.class, "downloadDuration", false, "DOWNLOAD_DURATION");
        public final static Property DownloadedSize = new Property(11, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
        public final static Property StatusCode = new Property(12, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property ErrorMsg = new Property(13, String.class, "errorMsg", false, "ERROR_MSG");
        public final static Property DownloadOrigin = new Property(14, String.class, "downloadOrigin", false, "DOWNLOAD_ORIGIN");
        public final static Property ExtraData = new Property(15, String.class, "extraData", false, "EXTRA_DATA");
        ;
    }


    /**
     * Receives the table config and the owning session from greenDAO; it keeps no state of its
     * own.
     */
    public DownloadInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing. With false it fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row. The column order here
        // must stay in step with Properties and with the cursor offsets below.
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

        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, Object obj) {
        DownloadInfo entity = (DownloadInfo) obj;
        // Statements are reused across entities. Clearing first makes a skipped null field bind
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the column gets NULL and SQLite assigns a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uri is bound without a null check. The column is NOT NULL and Android's bindString
        // rejects null, so every entity needs a uri.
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
        // Primitive fields are always bound; statusCode at index 13 is widened from int to long.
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
    public void bindValues(DatabaseStatement stmt, Object obj) {
        // Binds the same values as the SQLiteStatement overload, for greenDAO's DatabaseStatement
        // wrapper. The two must stay identical in bind index and null handling.
        DownloadInfo entity = (DownloadInfo) obj;
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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


    /** Reads the primary key from the cursor. */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. At 0 the id is column 0; in a
        // query where these columns follow 16 others, the id is column 16.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity from the cursor. */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order. The id and the nullable text columns are checked
        // with isNull. uri and the numeric columns are read directly because the table forbids
        // NULL there.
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
    public Object updateKeyAfterInsert(Object obj, long rowId) {
        // After an insert, greenDAO passes the new row id, which is written back so later updates
        // and deletes find the row.
        DownloadInfo entity = (DownloadInfo) obj;
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Object getKey(Object obj) {
        DownloadInfo entity = (DownloadInfo) obj;
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** The table has a primary key. */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows by key.
        return true;
    }

    /** A row has a key once it was inserted. */
    @Override
    public boolean hasKey(Object obj) {
        // An entity without an id counts as not yet stored.
        return ((DownloadInfo) obj).getId() != null;
    }

    /** Reads a row into an existing entity (greenDAO's refresh path). */
    @Override
    public void readEntity(Cursor cursor, Object obj, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets and
        // null rules as the constructor path, so a refreshed object keeps its identity.
        DownloadInfo entity = (DownloadInfo) obj;
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUri(cursor.getString(offset + 1));
        entity.setRefUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHttpHeaders(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDisplayName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setLastModifiedTime(cursor.getLong(offset + 9));
        entity.setDownloadDuration(cursor.getLong(offset + 10));
        entity.setDownloadedSize(cursor.getLong(offset + 11));
        entity.setStatusCode(cursor.getInt(offset + 12));
        entity.setErrorMsg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDownloadOrigin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtraData(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }
}
