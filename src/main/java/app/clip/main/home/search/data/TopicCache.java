package app.clip.main.home.search.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import app.base.AppContext;

/**
 * The last successful non-empty answer of the search page's topic list, kept as a file named
 * requestSeq in the ConfigCache directory of the app's files, where FileUtils.readTextFile reads
 * it back when the network fails.
 */
public class TopicCache {
    public String requestSeq = "search_topics.json";

    /** Replaces the saved answer; a failed write keeps the old one. */
    public void saveResponse(String json) {
        Context context = AppContext.getContext();
        if (context == null || json == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "ConfigCache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, requestSeq + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(new File(dir, requestSeq));
    }
}
