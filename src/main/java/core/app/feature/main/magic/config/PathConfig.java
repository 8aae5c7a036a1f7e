package core.app.feature.main.magic.config;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where magic templates are unpacked and where made videos are written. A template with id
 * "a_b" lives in getMagicDir() + "a_b/" (hand.json, music.m4a, 1.jpg, ...); the template
 * directory getters all name that one directory and end with "/". Made videos go to
 * getExportDir().
 */
public final class PathConfig {

    private static final String APP_DIR = "VClip";

    public static final String PICTURE_DIR = templateRoot();

    private PathConfig() {
    }

    private static String templateRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + APP_DIR + "/.template/magic/";
    }

    public static String getMagicDir() {
        return PICTURE_DIR;
    }

    public static String getBaseDir() {
        return PICTURE_DIR;
    }

    public static String getRootDir() {
        return PICTURE_DIR;
    }

    public static String getPictureDir() {
        return PICTURE_DIR;
    }

    /**
     * Created on first use so the formatter can write into it. No trailing "/".
     */
    public static String getExportDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + "/magic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDirectory() {
        return getExportDir();
    }

    /**
     * A new name per call, from the local time: "VClip_magic_20240131_154502.mp4".
     */
    public static String getExportFileName() {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "VClip_magic_" + stamp + ".mp4";
    }

    public static String getFileName() {
        return getExportFileName();
    }
}
