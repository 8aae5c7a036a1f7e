package com.brinelin.clipstatusvideo.main.fileexplorer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brinelin.clip.status.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.AppContext;
import app.personal.likes.Idle;

/** The downloads pager: the app's downloaded files newest first, opened at the given page, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDetailPageTest {
    private File dir;

    @Before
    public void setUp() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VClip");
        dir.mkdirs();
    }

    private File download(String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void theChosenDownloadOpensAndCanBeDeleted() throws IOException {
        File newer = download("clip.mp4", 2_000_000L);
        File older = download("photo.jpg", 1_000_000L);
        download("partial.mp4.part", 3_000_000L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadDetailPageActivity.class)
                .putExtra("key_page_from", "download_center").putExtra(DownloadDetailPageActivity.KEY_POSITION, 1);
        DownloadDetailPageActivity page = Robolectric.buildActivity(DownloadDetailPageActivity.class, intent)
                .setup().get();
        Idle.until(() -> page.pathAdapter.getItemCount() == 2);
        assertEquals(newer, page.pathAdapter.getFile(0));
        assertEquals(older, page.pathAdapter.getFile(1));
        assertEquals(1, page.presenter.position);

        page.recyclerView.measure(1080, 1920);
        page.recyclerView.layout(0, 0, 1080, 1920);
        page.layoutManager.scrollToPosition(0);
        page.recyclerView.measure(1080, 1920);
        page.recyclerView.layout(0, 0, 1080, 1920);
        page.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, page.pathAdapter.getItemCount());
        assertEquals(older, page.pathAdapter.getFile(0));
    }
}
