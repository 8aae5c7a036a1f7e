package app.main.createtemplate.textpicture;

import android.content.Context;

import app.base.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last good answer of /charts/image_template/list, kept in the app's files so the editor shows
 * categories at once on the next start. Reads and writes run on the fetcher's worker thread.
 */
public class TemplateCache {

    public static final String FILE_NAME = "image_template_list.json";

    public final File file;

    public TemplateCache() {
        Context context = AppContext.getContext();
        file = new File(new File(context.getFilesDir(), "template"), FILE_NAME);
    }

    /** The cached answer, or null when there is none or it cannot be read. */
    public synchronized JSONObject readCache() {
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
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Replaces the cache; written to a temporary file first so a crash leaves the old one. */
    public synchronized void saveCache(String json) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, FILE_NAME + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
