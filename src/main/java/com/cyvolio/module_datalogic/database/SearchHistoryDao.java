package com.cyvolio.module_datalogic.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.data.db.DaoSession;
import app.core.data.db.entity.SearchWordItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Maps SearchWordItem to SEARCH_HISTORY. Ordinal n must match bind index n+1 and cursor column
 * offset+n.
 */
public class SearchHistoryDao extends AbstractDao {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchWordItem, used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property AccessTime = new Property(3, long.class, "accessTime", false, "ACCESS_TIME");
    }


    public SearchHistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "";
        // _id has no AUTOINCREMENT, so SQLite may reuse the id of a deleted highest row.
        sql += "CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEYWORD\" TEXT NOT NULL ," + // 1: keyword
                "\"TITLE\" TEXT," + // 2: title
                "\"ACCESS_TIME\" INTEGER NOT NULL );"; // 3: accessTime


        db.execSQL(sql);
        // Keyword uniqueness comes from this separate index, which must be created after the
        // table. It shares the IF NOT EXISTS prefix, so repeating the call with ifNotExists true
        // does not fail.
        sql = "CREATE UNIQUE INDEX " + constraint + "IDX_SEARCH_HISTORY_KEYWORD ON \"SEARCH_HISTORY\"" +
                " (\"KEYWORD\" ASC);";

        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, Object obj) {
        SearchWordItem entity = (SearchWordItem) obj;
        // Clearing makes a skipped title NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A null keyword makes bindString throw IllegalArgumentException. The column is NOT NULL
        // in any case.
        stmt.bindString(2, entity.getKeyword());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getAccessTime());
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, Object obj) {
        SearchWordItem entity = (SearchWordItem) obj;
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getKeyword());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getAccessTime());
    }


    /** Reads the primary key from the cursor. */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity from the cursor. */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        SearchWordItem entity = new SearchWordItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.getLong(offset + 3) // accessTime
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Object updateKeyAfterInsert(Object obj, long rowId) {
        SearchWordItem entity = (SearchWordItem) obj;
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Object getKey(Object obj) {
        SearchWordItem entity = (SearchWordItem) obj;
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Returns whether the entity already has a primary key. */
    @Override    
    public final boolean hasKey(Object obj) {
        return ((SearchWordItem) obj).getId() != null;
    }
    /** Reads a row into an existing entity (greenDAO's refresh path). */
    @Override
    public void readEntity(Cursor cursor, Object obj, int offset) {
        SearchWordItem entity = (SearchWordItem) obj;
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccessTime(cursor.getLong(offset + 3));
    }

    /** Rows may be updated in place (a repeated keyword gets a new access time). */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
