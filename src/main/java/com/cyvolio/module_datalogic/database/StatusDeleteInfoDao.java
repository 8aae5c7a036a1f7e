package com.cyvolio.module_datalogic.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.data.db.DaoSession;
import app.core.data.db.entity.StatusDeleteInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * Maps StatusDeleteInfo to STATUS_DELETE: an id and a name. Bind index and cursor offset follow
 * the property ordinal, with the bind index one higher.
 */
public class StatusDeleteInfoDao extends AbstractDao {

    public static final String TABLENAME = "STATUS_DELETE";

    /**
     * Properties of entity StatusDeleteInfo, used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public StatusDeleteInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "";
        // NAME is NOT NULL UNIQUE, so inserting a name that is already stored fails the
        // constraint.
        sql += "CREATE TABLE " + constraint + "\"STATUS_DELETE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL UNIQUE );"; // 1: name


        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATUS_DELETE\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, Object obj) {
        StatusDeleteInfo entity = (StatusDeleteInfo) obj;
        // With a null id, clearing leaves _id NULL so SQLite assigns one. Without it a reused
        // statement keeps the previous id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A null name makes bindString throw IllegalArgumentException.
        stmt.bindString(2, entity.getName());
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, Object obj) {
        StatusDeleteInfo entity = (StatusDeleteInfo) obj;
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
    }


    /** Reads the primary key from the cursor. */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity from the cursor. */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // name is read without an isNull check because the column is NOT NULL.
        StatusDeleteInfo entity = new StatusDeleteInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // name
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Object updateKeyAfterInsert(Object obj, long rowId) {
        StatusDeleteInfo entity = (StatusDeleteInfo) obj;
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Object getKey(Object obj) {
        StatusDeleteInfo entity = (StatusDeleteInfo) obj;
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** The table has a primary key. */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    /** A row has a key once it was inserted. */
    @Override
    public boolean hasKey(Object obj) {
        return ((StatusDeleteInfo) obj).getId() != null;
    }

    /** Reads a row into an existing entity (greenDAO's refresh path). */
    @Override
    public void readEntity(Cursor cursor, Object obj, int offset) {
        StatusDeleteInfo entity = (StatusDeleteInfo) obj;
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
    }
}
