package app.video.tab.reward.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.base.AppContext;
import common.log.LogUtil;

/**
 * The video tab's last first page, as the server sent it, in one file of the app's cache
 * directory; read when the first request of a launch fails. Called off the main thread.
 */
public class ResponseCache {

    public static final String FILE_NAME = "video_tab_first_page.json";

    public final File file;

    public ResponseCache() {
        Context context = AppContext.getContext();
        file = new File(context.getCacheDir(), FILE_NAME);
    }

    public synchronized void save(String response) {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(response.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.log("video cache not saved: ", e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    /** The cached page, or null when there is none. */
    public synchronized String read() {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.log("video cache not read: ", e);
            return null;
        }
    }
}
