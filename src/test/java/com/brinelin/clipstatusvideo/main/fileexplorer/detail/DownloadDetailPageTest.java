/*
 * Robolectric test of DownloadDetailPageActivity started from an intent that carries a start
 * position. setUp gives AppContext the test application, resets SharedFiles and makes the
 * DCIM/VClip folder, and download() writes small files into it with chosen timestamps. The one
 * test opens the page and waits for the adapter to fill. It then presses more, share and delete in
 * that order and checks the toast, the started chooser, the file on disk and the content-resolver
 * delete each one produces.
 */
package com.brinelin.clipstatusvideo.main.fileexplorer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.brinelin.clip.status.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.AppContext;
import app.personal.likes.Idle;
import app.personal.likes.SharedFiles;

/**
 * The downloads pager: the app's downloaded files newest first, opened at the given page, its path
 * shown, shared, and deleted with its gallery entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDetailPageTest {
    /**
     * The folder that download() writes into; setUp builds the same DCIM subfolder path before
     * each test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The holder gets the Robolectric application so code that reads AppContext sees this
        // test's context.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        SharedFiles.reset();
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VClip");
        // mkdirs returns false when the folder already exists; the result is ignored, so a folder
        // left by an earlier run does not stop the test.
        dir.mkdirs();
    }

    /**
     * Writes three bytes so the file is not empty, then stamps its time; the time fixes the order
     * on a newest-first page, e.g. 2_000_000 ms sorts before 1_000_000 ms.
     */
    private File download(String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Set after the stream is closed, so the write cannot move the time again.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void theChosenDownloadOpensAndCanBeDeleted() throws IOException {
        File newer = download("clip.mp4", 2_000_000L);
        File older = download("photo.jpg", 1_000_000L);
        // The newest time of all, yet the expected count of 2 means the page leaves the .part file
        // out, so it shifts no positions.
        download("partial.mp4.part", 3_000_000L);

        // Position 1 is the second entry once the two finished files are sorted newest first, i.e.
        // the older photo.jpg; the presenter must keep it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadDetailPageActivity.class)
                .putExtra("key_page_from", "download_center").putExtra(DownloadDetailPageActivity.KEY_POSITION, 1);
        DownloadDetailPageActivity page = Robolectric.buildActivity(DownloadDetailPageActivity.class, intent)
                .setup().get();
        // The listing arrives later, so the test waits on the adapter count before it reads
        // positions.
        Idle.until(() -> page.pathAdapter.getItemCount() == 2);
        assertEquals(newer, page.pathAdapter.getFile(0));
        assertEquals(older, page.pathAdapter.getFile(1));
        assertEquals(1, page.presenter.position);

        // A RecyclerView binds no children until it is measured and laid out; the pass is repeated
        // after scrollToPosition(0) so the newer file's page is the current one when the buttons
        // are clicked.
        page.recyclerView.measure(1080, 1920);
        page.recyclerView.layout(0, 0, 1080, 1920);
        page.layoutManager.scrollToPosition(0);
        page.recyclerView.measure(1080, 1920);
        page.recyclerView.layout(0, 0, 1080, 1920);
        // More shows the current file's absolute path as a toast.
        page.findViewById(R.id.more).performClick();
        assertEquals(newer.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.share).performClick();
        // Share starts an ACTION_CHOOSER wrapping a send intent whose EXTRA_STREAM is the file;
        // only the Uri's last segment is compared, so the check does not depend on how the Uri is
        // built.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(newer.getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Delete only opens a confirmation dialog; its delete button does the work, and idling the
        // main looper lets posted work finish before the checks.
        page.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(newer.exists());
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The first recorded delete must target the external images collection, with the file's
        // absolute path as its first selection argument.
        ShadowContentResolver.DeleteStatement removed = resolver.getDeleteStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, removed.getUri());
        assertEquals(newer.getAbsolutePath(), removed.getSelectionArgs()[0]);
        assertTrue(older.exists());
        // After the delete the adapter holds one item, and the older file moves to position 0.
        assertEquals(1, page.pathAdapter.getItemCount());
        assertEquals(older, page.pathAdapter.getFile(0));
    }
}
