package app.magic.listeners.net;

import android.content.Context;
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
    private final String lang;

    public MagicStatusCache(String lang) {
        this.lang = TextUtils.isEmpty(lang) ? "default" : lang;
    }

    private File file() {
        Context context = AppContext.getContext();
        return new File(context.getFilesDir(), "magic_status_" + lang + ".json");
    }

    /** The cached response, or null when there is none or it cannot be read. */
    public synchronized String load() {
        File file = file();
        if (!file.isFile()) {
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
        if (TextUtils.isEmpty(response)) {
            return;
        }
        File file = file();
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
