/*
 * Checks that PhotoFetcher.load reads image rows from whatever provider is registered under the
 * MediaStore authority, and asks for them newest first. It also checks that the callback gets only
 * the rows whose files exist on disk, in the order the provider returned them. The nested Gallery
 * provider answers every query with the rows held in its static rows field, shaped by the caller's
 * projection, and records the sort order it was asked for. The test makes two real files and one
 * path that is never created, registers Gallery, then waits on a latch for the callback before
 * checking the list.
 */
package base.clip.app.main.createtemplate.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The magic photo pickers' gallery: the media store's pictures, newest first, only those still on
 * the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoFetcherTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so whether a listed
     * file exists is decided entirely by the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store, as far as the picker reads it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; the test can reach its
         * data only through class state, which persists across tests in the same JVM.
         */
        static String[][] rows = new String[0][];
        /**
         * Holds the order argument of the latest query, or null if no query has run yet.
         */
        static String sortOrder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The selection and its arguments are ignored, so any filtering seen in the result
            // happens on the returned rows, not in the query.
            sortOrder = order;
            // Columns come from the caller's projection and row values line up with them by
            // position; a row whose length differs from the projection makes addRow throw
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations change nothing and report null or zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPhotosComeNewestFirstAndGoneFilesAreSkipped() throws Exception {
        File beach = folder.newFile("beach.jpg");
        File party = folder.newFile("party.png");
        // The middle row names a path inside the folder that newFile never created, so it is
        // listed by the provider but absent on disk.
        Gallery.rows = new String[][]{
                {"party.png", party.getPath()},
                {"deleted.jpg", new File(folder.getRoot(), "deleted.jpg").getPath()},
                {"beach.jpg", beach.getPath()}};
        // Registering under MediaStore.AUTHORITY routes content resolver queries on media store
        // URIs to Gallery; rows are read at query time, not here.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        CountDownLatch done = new CountDownLatch(1);
        // The reference carries the list out of the callback, which may run on another thread.
        AtomicReference<List<PhotoInfo>> result = new AtomicReference<>();
        new PhotoFetcher().load(RuntimeEnvironment.getApplication(), photos -> {
            result.set(photos);
            done.countDown();
        });
        // await returns false on timeout instead of throwing; result then stays null and
        // assertNotNull fails rather than the test hanging.
        done.await(10, TimeUnit.SECONDS);

        List<PhotoInfo> photos = result.get();
        assertNotNull(photos);
        // Three rows minus the missing deleted.jpg leaves 2.
        assertEquals(2, photos.size());
        assertEquals(party.getPath(), photos.get(0).getPath());
        assertEquals("beach.jpg", photos.get(1).getName());
        // Gallery ignores the requested order, so the order asserted above comes from the rows
        // array; this line checks only that newest first by DATE_ADDED was requested.
        assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", Gallery.sortOrder);
        // The pickers append their placeholder cell to the list they are given.
        photos.add(new PhotoInfo("", ""));
    }
}
