package app.clip.status.main.saver.storage;

import android.os.Environment;

import java.io.File;

/**
 * Where WhatsApp keeps the statuses the user has viewed: the folder under Android/media used by
 * newer versions when it exists, else the older one at the storage root.
 */
public final class StatusDirUtils {
    public static final String LEGACY_PATH = "WhatsApp/Media/.Statuses";
    public static final String MEDIA_PATH = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    private StatusDirUtils() {
    }

    public static File getDir() {
        File root = Environment.getExternalStorageDirectory();
        File media = new File(root, MEDIA_PATH);
        if (media.isDirectory()) {
            return media;
        }
        return new File(root, LEGACY_PATH);
    }
}
