package base.basic.share.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import base.basic.core.common.thread.ThreadHelper;
import common.log.LogUtil;

/**
 * Downloads one URL to a file on a background thread: into a ".tmp" file beside it first, renamed
 * over the target only when the whole body arrived with HTTP 200.
 */
public class FileDownloader {

    public final String tag;
    public final String url;
    public final File target;

    public FileDownloader(String tag, String url, File target) {
        this.tag = tag;
        this.url = url;
        this.target = target;
    }

    public void start() {
        ThreadHelper.executor.execute(this::download);
    }

    /** Runs on the calling thread; true when the file was written. */
    public boolean download() {
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(target) || (target.delete() && tmp.renameTo(target));
        } catch (IOException | RuntimeException e) {
            LogUtil.log(tag + " download failed " + url, e);
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
