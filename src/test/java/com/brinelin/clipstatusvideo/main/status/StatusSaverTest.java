/*
 * Tests the status saver screen and its detail pager end to end. Files are written into the status
 * folder with set modification times, and the tests check that the list shows them newest first
 * and skips ".nomedia". Opening an item must start the pager at that item. From the pager, a
 * status can be saved into DCIM/VClip with a download record kept, shared through the chooser, or
 * deleted and marked as deleted. Other tests cover the first-visit tips dialog and reloading the
 * list on resume. They also cover opening WhatsApp from the tips, forwarding from the app link,
 * and a save that fails because the file disappeared.
 */
package com.brinelin.clipstatusvideo.main.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.brinelin.clipstatusvideo.main.status.detail.StatusSaverDetailPageActivity;
import com.download.task.core.db.DownloadRecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.AppContext;
import app.clip.status.main.MainPreferencesHelper;
import app.clip.status.main.saver.adapter.StatusAdapter;
import app.clip.status.main.saver.data.StatusDataManager;
import app.clip.status.main.saver.storage.StatusDirUtils;
import app.personal.likes.Idle;
import app.personal.likes.SharedFiles;

/**
 * The status saver, opened by its app link: WhatsApp's statuses listed newest first (again on return), WhatsApp opened from
 * the tips, a status opened in the pager, saved, shared and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusSaverTest {
    /**
     * The folder the saver lists. Tests write status files into it through status().
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        SharedFiles.reset();
        // Taken from the same utility the screen uses, so files written here are the ones the
        // screen sees.
        dir = StatusDirUtils.getDir();
    }

    /**
     * Creates the folder if needed and writes a small file whose last byte is the name's length.
     * The modification time is set explicitly because the list's order is checked against it.
     */
    private File status(String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, (byte) name.length()});
        }
        file.setLastModified(modified);
        return file;
    }

    private static StatusAdapter adapterOf(StatusSaverActivity page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        return (StatusAdapter) list.getAdapter();
    }

    @Test
    public void statusesAreListedNewestFirstAndASavedOneIsMarked() throws IOException {
        File older = status("a.jpg", 1_000_000L);
        File newer = status("b.mp4", 2_000_000L);
        // Newest of the three but expected to stay out of the list: only the two media files are
        // counted below.
        status(".nomedia", 3_000_000L);

        StatusSaverActivity page = Robolectric.buildActivity(StatusSaverActivity.class,
                new Intent().putExtra(StatusSaverActivity.KEY_FROM, "home")).setup().get();
        StatusAdapter adapter = adapterOf(page);
        // The list fills asynchronously, so the test waits for the count before checking the
        // order.
        Idle.until(() -> adapter.items.size() == 2);
        assertEquals(newer, adapter.items.get(0));
        assertEquals(older, adapter.items.get(1));
        assertFalse(StatusSaverActivity.Companion.isEmpty());

        // Tapping the older status opens the pager on it.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the older file (1_000_000 against 2_000_000), so the pager should open on
        // it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(StatusSaverDetailPageActivity.class.getName(), opened.getComponent().getClassName());

        StatusSaverDetailPageActivity detail = Robolectric.buildActivity(StatusSaverDetailPageActivity.class, opened)
                .setup().get();
        assertEquals(1, detail.getMPosition());
        assertEquals(2, detail.mAdapter.getItemCount());

        // Saving copies it into the gallery and keeps a successful record for it.
        detail.showSaveDialog(older, 0);
        // This button id confirms the save dialog as well as the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VClip/a.jpg");
        Idle.until(() -> detail.mDownloadSuccess.getVisibility() == View.VISIBLE);
        assertTrue(copy.exists());
        // A saved file gets a record with status 8 under its source path. The status that was not
        // saved gets no record.
        assertEquals(8, DownloadRecordStore.INSTANCE.findByPath(older.getPath()).getStatus());
        assertNull(DownloadRecordStore.INSTANCE.findByPath(newer.getPath()));

        // Sharing sends the shown status through the chooser.
        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared URI's last path segment is the file name, which ties the shared stream to the
        // status on screen.
        assertEquals(older.getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Deleting removes the file and keeps its name as deleted, so it stays out of the list.
        detail.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        assertFalse(older.exists());
        assertTrue(StatusDataManager.getInstance().isDeleted("a.jpg"));
        // The pager drops the deleted status, going from 2 items to 1.
        assertEquals(1, detail.mAdapter.getItemCount());
    }

    @Test
    public void tipsShowByThemselvesOnlyOnTheFirstVisit() {
        // Clearing the preferences makes this run count as the first visit.
        MainPreferencesHelper.Holder.instance.preferences.sharedPreferences.edit().clear().commit();
        ActivityController<StatusSaverActivity> first = Robolectric.buildActivity(StatusSaverActivity.class,
                new Intent().putExtra(StatusSaverActivity.KEY_FROM, "home")).setup();
        assertNotNull(first.get().tipsDialog);
        assertTrue(first.get().tipsDialog.isShowing());
        first.get().tipsDialog.findViewById(R.id.close).performClick();
        // Closing the tips also drops the activity's reference to the dialog.
        assertNull(first.get().tipsDialog);
        // The first activity is fully destroyed before the second is built, so the second starts
        // after the first-visit state was recorded.
        first.pause().stop().destroy();

        StatusSaverActivity second = Robolectric.buildActivity(StatusSaverActivity.class,
                new Intent().putExtra(StatusSaverActivity.KEY_FROM, "home")).setup().get();
        assertNull(second.tipsDialog);
    }

    @Test
    public void withoutTheStatusFolderTheEmptyPageShows() {
        // No status() call is made here, so this test writes no files and does not create the
        // folder.
        StatusSaverActivity page = Robolectric.buildActivity(StatusSaverActivity.class,
                new Intent().putExtra(StatusSaverActivity.KEY_FROM, "home")).setup().get();
        View empty = page.findViewById(R.id.error_blank_container);
        Idle.until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(StatusSaverActivity.Companion.isEmpty());
        assertEquals(0, adapterOf(page).getItemCount());
        // Runs any main-thread work still queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReturnReloadsTheListAndTheTipsOpenWhatsApp() throws IOException {
        status("a.jpg", 1_000_000L);
        ActivityController<StatusSaverActivity> controller = Robolectric.buildActivity(StatusSaverActivity.class,
                new Intent().putExtra(StatusSaverActivity.KEY_FROM, "home")).setup();
        StatusSaverActivity page = controller.get();
        Idle.until(() -> adapterOf(page).items.size() == 1);

        // This file is added after the first load and has the newest time. So if the list reloads,
        // it must come first.
        status("c.mp4", 5_000_000L);
        // Pausing and then resuming is what triggers the reload checked below.
        controller.pause().resume();
        Idle.until(() -> adapterOf(page).items.size() == 2);
        assertEquals("c.mp4", adapterOf(page).items.get(0).getName());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package lets the open action find WhatsApp to launch.
        shadowOf(page.getPackageManager()).installPackage(whatsApp);
        // The preferences are not cleared in this test, so the first-visit tips may or may not be
        // showing. They are closed here so that "more" is what opens them.
        if (page.tipsDialog != null) {
            page.tipsDialog.findViewById(R.id.close).performClick();
        }
        page.findViewById(R.id.more).performClick();
        page.tipsDialog.findViewById(R.id.open).performClick();
        assertNull(page.tipsDialog);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("com.whatsapp.HomeActivity", opened.getComponent().getClassName());
    }

    @Test
    public void theAppLinkOpensTheStatusSaver() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vclip:///xlOpenStatusSaverPage?from=push"))
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).create().get();
        assertTrue(launch.isFinishing());
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertEquals(StatusSaverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("push", opened.getStringExtra(StatusSaverActivity.KEY_FROM));
        assertTrue(opened.getBooleanExtra(StatusSaverActivity.KEY_SHOW_OPEN_VIEW, false));
    }

    @Test
    public void aStatusGoneBeforeTheSaveKeepsNoRecord() throws IOException {
        File gone = status("gone.mp4", 1_000_000L);
        StatusSaverDetailPageActivity detail = Robolectric.buildActivity(StatusSaverDetailPageActivity.class,
                new Intent().putExtra("key_page_from", "home").putExtra("key_file_name", "gone.mp4")).setup().get();

        detail.showSaveDialog(gone, 0);
        // The file is removed after the dialog opens but before confirming. The save must then
        // fail: the error toast shows, no record is kept, no copy is made and the success view
        // stays hidden.
        assertTrue(gone.delete());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        Idle.until(() -> detail.getString(R.string.status_save_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DownloadRecordStore.INSTANCE.findByPath(gone.getPath()));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VClip/gone.mp4").exists());
        assertFalse(detail.mDownloadSuccess.getVisibility() == View.VISIBLE);
    }
}
