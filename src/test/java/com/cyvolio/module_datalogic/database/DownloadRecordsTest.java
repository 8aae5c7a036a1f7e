/*
 * Builds both record tables in a fresh in-memory SQLite database for each test and works on them
 * through a greenDAO session with no identity scope, so queries read rows back from the database
 * instead of returning cached objects. The tests check that fields survive a round trip, that uri
 * and name are each unique, that a record needs a uri, and that ids keep rising after a delete.
 */
package com.cyvolio.module_datalogic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.core.data.db.DaoSession;
import app.core.data.db.entity.DownloadInfo;
import app.core.data.db.entity.StatusDeleteInfo;

/** Download and status-deletion records kept in the app's database through its greenDAO DAOs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class DownloadRecordsTest {

    private SQLiteDatabase sqlite;
    private DaoSession session;

    @Before
    public void setUp() {
        // A null path gives an in-memory database, so nothing outlives tearDown.
        sqlite = SQLiteDatabase.create(null);
        Database db = new StandardDatabase(sqlite);
        // false leaves out the if-not-exists clause; the database is new for each test.
        DownloadInfoDao.createTable(db, false);
        StatusDeleteInfoDao.createTable(db, false);
        session = new DaoSession(db, IdentityScopeType.None);
    }

    @After
    public void tearDown() {
        sqlite.close();
    }

    /**
     * Fills a download record with the given uri, local path and size, using size as both the file
     * size and the downloaded size, status code 8, and fixed values for the other fields.
     */
    private static DownloadInfo saved(String uri, String path, long size) {
        return new DownloadInfo(null, uri, null, path, null, null, "status.mp4", size,
                1000L, 2000L, 0L, size, 8, null, "status_saver", "{\"key_res_type\":\"video\"}");
    }

    @Test
    public void storesListsAndDeletesDownloadAndDeletionRecords() {
        DownloadInfoDao downloads = session.getDownloadInfoDao();
        DownloadInfo a = saved("file:///DCIM/a.mp4", "/DCIM/a.mp4", 10);
        DownloadInfo b = saved("file:///DCIM/b.jpg", "/DCIM/b.jpg", 20);
        downloads.insert(a);
        downloads.insert(b);
        // Insert sets the generated id on the entity object itself.
        assertNotNull(a.getId());

        // Looks the record up by its local file name; only b has that path.
        @SuppressWarnings("unchecked")
        List<DownloadInfo> all = downloads.queryBuilder()
                .where(DownloadInfoDao.Properties.LocalFileName.eq("/DCIM/b.jpg")).list();
        assertEquals(1, all.size());
        DownloadInfo read = all.get(0);
        assertEquals("file:///DCIM/b.jpg", read.getUri());
        assertEquals(20, read.getFileSize());
        assertEquals(20, read.getDownloadedSize());
        assertEquals(8, read.getStatusCode());
        assertNull(read.getRefUrl());
        assertEquals("{\"key_res_type\":\"video\"}", read.getExtraData());

        downloads.delete(a);
        // Deleting a through its entity removes only its row, leaving b.
        assertEquals(1, downloads.count());

        StatusDeleteInfoDao deletions = session.getStatusDeleteInfoDao();
        deletions.insert(new StatusDeleteInfo(null, "a.mp4"));
        @SuppressWarnings("unchecked")
        List<StatusDeleteInfo> names = deletions.loadAll();
        assertEquals(1, names.size());
        assertEquals("a.mp4", names.get(0).getName());
        deletions.deleteAll();
        assertEquals(0, deletions.count());
    }

    @Test
    public void aSecondRecordForTheSameUriOrNameIsRefused() {
        session.getDownloadInfoDao().insert(saved("file:///DCIM/a.mp4", "/DCIM/a.mp4", 10));
        try {
            // The same uri with another path and size breaks a constraint, and the first row
            // stays.
            session.getDownloadInfoDao().insert(saved("file:///DCIM/a.mp4", "/DCIM/other.mp4", 5));
            fail("duplicate uri stored");
        } catch (SQLiteConstraintException expected) {
        }
        session.getStatusDeleteInfoDao().insert(new StatusDeleteInfo(null, "a.mp4"));
        try {
            // The deletion table refuses a repeated name the same way.
            session.getStatusDeleteInfoDao().insert(new StatusDeleteInfo(null, "a.mp4"));
            fail("duplicate name stored");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(1, session.getDownloadInfoDao().count());
        assertEquals(1, session.getStatusDeleteInfoDao().count());
    }

    @Test
    public void aRecordWithoutUriIsRefusedAndIdsAreNotReused() {
        try {
            // A null uri fails with IllegalArgumentException, not with a SQLite constraint error.
            session.getDownloadInfoDao().insert(saved(null, "/DCIM/x.mp4", 1));
            fail("record without uri stored");
        } catch (IllegalArgumentException expected) {
        }
        DownloadInfo first = saved("u1", "/p1", 1);
        session.getDownloadInfoDao().insert(first);
        session.getDownloadInfoDao().delete(first);
        DownloadInfo second = saved("u2", "/p2", 1);
        session.getDownloadInfoDao().insert(second);
        // After the first record is deleted, the next insert still gets a higher id, so a freed id
        // is not handed out again.
        assertTrue(second.getId() > first.getId());
    }
}
