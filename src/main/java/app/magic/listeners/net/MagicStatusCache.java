package app.magic.listeners.net;

import android.text.TextUtils;

import app.base.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The last good effect-list response, one file per app language (magic_status_<lang>.json in the
 * app's files directory), so the tab can show templates when the server cannot be reached.
 */
public class MagicStatusCache {
    private final File file;

    public MagicStatusCache(String lang) {
        this(new File(AppContext.getContext().getFilesDir(),
                "magic_status_" + (TextUtils.isEmpty(lang) ? "default" : lang) + ".json"));
    }

    /** A cache kept in file (TemplateCache keeps the text-picture categories this way). */
    protected MagicStatusCache(File file) {
        this.file = file;
    }

    /** The cached response, or null when there is none or it cannot be read. */
    public synchronized String load() {
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Replaces the cached response; written to a temporary file first so a reader never sees half. */
    public synchronized void save(String response) {
        File dir = file.getParentFile();
        if (TextUtils.isEmpty(response) || dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(response.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
