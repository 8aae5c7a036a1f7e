package app.util.common.io.file;

import android.app.Activity;

import java.io.File;

/**
 * Small file and screen checks of the feed.
 */
public final class Utils {

    private Utils() {
    }

    /** True when there is no activity or it is finishing or gone. */
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Deletes what the directory holds (sub-folders too) and keeps the directory. */
    public static void clearDirectory(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
