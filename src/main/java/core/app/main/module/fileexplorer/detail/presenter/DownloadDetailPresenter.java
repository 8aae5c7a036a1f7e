package core.app.main.module.fileexplorer.detail.presenter;

import android.content.Intent;
import android.os.Environment;

import com.download.task.core.db.DownloadRecordStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.base.common.util.thread.TaskExecutor;
import core.download.engine.task.DownloadItem;

/**
 * Lists the app's downloaded files (the gallery's VClip folder, newest first, each with its record
 * when the app kept one) off the main thread and hands them to the pager; with none the page shows
 * its empty view. position is the page to open at (the intent's "key_position").
 */
public class DownloadDetailPresenter {
    public static final String DIR_NAME = "VClip";

    public final DownloadDetailView view;
    public final String from;
    public int position;
    public File dir;

    public DownloadDetailPresenter(DownloadDetailView view, String from) {
        this.view = view;
        this.from = from;
    }

    public void initFromIntent(Intent intent) {
        position = intent == null ? 0 : Math.max(0, intent.getIntExtra("key_position", 0));
    }

    public void prepare() {
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DIR_NAME);
    }

    public void loadData() {
        if (dir == null) {
            prepare();
        }
        final File folder = dir;
        TaskExecutor.execute(() -> {
            ArrayList<DownloadItem> items = new ArrayList<>();
            File[] files = folder.listFiles();
            if (files != null) {
                Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
                for (File file : files) {
                    if (file.isFile() && !file.getName().startsWith(".") && !file.getName().endsWith(".part")) {
                        items.add(new DownloadItem(file, DownloadRecordStore.INSTANCE.findByPath(file.getPath())));
                    }
                }
            }
            TaskExecutor.runOnUiThread(() -> {
                if (items.isEmpty()) {
                    view.showErrorBlankView();
                } else {
                    view.dismissErrorBlankView();
                }
                view.setAdapterData(items);
            });
        });
    }
}
