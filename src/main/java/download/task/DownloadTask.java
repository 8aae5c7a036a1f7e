/*
 * The caller sets the fields before run. run writes the body straight into info.filePath, with no
 * temporary file and no progress, and turns any IOException or RuntimeException into an error
 * message. It then ends callback once, after the connection is closed.
 */
package download.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import download.DownloadListener;
import download.model.DownloadInfo;

/**
 * Reads url into info.filePath on a pool thread (ReportUtils.startDownload) and ends its callback.
 */
public class DownloadTask implements Runnable {

    public DownloadListener listener;
    public String url;
    public DownloadInfo info;
    public DownloadCallback<DownloadInfo> callback;

    @Override
    public void run() {
        String error = null;
        HttpURLConnection connection = null;
        try {
            // A missing target goes down the same failure path as a network error.
            if (info == null || info.filePath == null) {
                throw new IOException("no file to write");
            }
            File file = new File(info.filePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // A non-2xx code is thrown so that it reaches the same catch as the other failures.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null message into the text "null", so error is never null
            // after a failure and finish reports failure.
            error = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // This comes after finally, so the connection is closed before the listener is told.
        if (callback != null) {
            callback.finish(error == null, error);
        }
    }
}
