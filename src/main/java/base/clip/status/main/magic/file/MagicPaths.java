package base.clip.status.main.magic.file;

import android.content.Context;

import java.io.File;

import core.app.feature.main.magic.config.PathConfig;

/** Where the magic and template makers keep downloaded watermarks and temporary backgrounds. */
public final class MagicPaths {

    private MagicPaths() {
    }

    /** The app's own files directory "watermark", created on first use. */
    public static String getWatermarkDir(Context context) {
        File dir = new File(context.getFilesDir(), "watermark");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The magic maker's temporary backgrounds, under its template root. */
    public static String getTempBackgroundDir() {
        return PathConfig.getMagicDir() + "temp_background";
    }
}
