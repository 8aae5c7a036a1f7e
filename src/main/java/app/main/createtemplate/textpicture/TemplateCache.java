package app.main.createtemplate.textpicture;

import android.text.TextUtils;

import app.base.AppContext;
import app.magic.listeners.net.MagicStatusCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last good answer of /charts/image_template/list, kept in the app's files (template/) so the
 * editor shows categories at once on the next start; the file handling is MagicStatusCache's.
 * Reads and writes run on the fetcher's worker thread.
 */
public class TemplateCache extends MagicStatusCache {

    public static final String FILE_NAME = "image_template_list.json";

    public TemplateCache() {
        super(new File(new File(AppContext.getContext().getFilesDir(), "template"), FILE_NAME));
    }

    /** The cached answer, or null when there is none or it cannot be read. */
    public JSONObject readCache() {
        String json = load();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Replaces the cache; written to a temporary file first so a crash leaves the old one. */
    public void saveCache(String json) {
        save(json);
    }
}
