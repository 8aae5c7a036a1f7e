package base.clip.status.media.sync;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;
import base.basic.core.common.thread.ThreadHelper;
import core.app.feature.main.magic.config.PathConfig;

/**
 * Makes the statuses the app saved (the magic maker's export directory) visible to the gallery: the
 * files there are handed to the media scanner once per start, on a background thread.
 */
public class ResourceSync {

    private static final ResourceSync INSTANCE = new ResourceSync();

    public static ResourceSync getInstance() {
        return INSTANCE;
    }

    private volatile boolean synced;

    public void sync() {
        if (synced) {
            return;
        }
        synced = true;
        ThreadHelper.executor.execute(() -> {
            Context context = AppContext.getContext();
            File[] files = new File(PathConfig.getExportDir()).listFiles();
            if (context == null || files == null) {
                return;
            }
            List<String> paths = new ArrayList<>();
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    paths.add(file.getAbsolutePath());
                }
            }
            if (!paths.isEmpty()) {
                MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
            }
        });
    }
}
