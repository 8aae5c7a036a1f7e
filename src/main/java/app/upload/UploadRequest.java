/*
 * start runs send on the shared executor; send streams the file, posts progress in percent and
 * calls end once with the URL or a failure text. end records the outcome under the object's lock
 * and, if a listener is set, posts it; setListener posts it for a listener set afterwards. cancel
 * may come from any thread: it sets the flag under the lock and disconnects the connection that
 * send publishes.
 */
package app.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.base.common.util.thread.TaskExecutor;

/**
 * One file being sent to the upload endpoint (PUT {endpoint}/{bucket}/{key}, the file as the
 * body) on a background thread. The listener hears, on the main thread, the progress in percent
 * and then either the stored file's URL or the failure; a listener set after the end still hears
 * how it ended. A cancelled upload tells nothing more.
 */
public class UploadRequest {

    public interface Listener {
        void onProgress(int percent);

        void onCompleted(String url);

        void onFailed(String reason);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String url;
    public final File file;
    private Listener listener;
    private boolean cancelled;
    private boolean finished;
    private boolean success;
    private String result;
    /**
     * Volatile so cancel, on another thread, sees the connection send opened.
     */
    private volatile HttpURLConnection connection;

    UploadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    void start() {
        TaskExecutor.executor.execute(this::send);
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
        if (finished) {
            deliverEnd();
        }
    }

    public void setUploadListener(Listener listener) {
        setListener(listener);
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
        }
        // Disconnecting unblocks a write or read stuck in send; the IOException it causes reaches
        // end, which ignores it once cancelled.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    private void send() {
        long total = file.length();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setConnectTimeout(15_000);
            c.setReadTimeout(30_000);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            // The body is streamed, not buffered, and must be exactly total bytes.
            c.setFixedLengthStreamingMode(total);
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Returning here skips end, so a cancelled upload reports no outcome; finally
                    // still disconnects.
                    if (isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    // For a 100000-byte file, after the first 16384 bytes this gives 16; the zero
                    // test keeps the division defined.
                    int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                    // Only changed values are posted, at most 101.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(percent);
                    }
                }
            }
            int status = c.getResponseCode();
            String body;
            // Codes of 400 and above are read from the error stream, which may be null, giving an
            // empty body.
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                body = in == null ? "" : new String(readAll(in), "UTF-8");
            }
            // An empty body has no ret, so it fails with "HTTP " and the code.
            org.json.JSONObject json = body.isEmpty() ? new org.json.JSONObject() : new org.json.JSONObject(body);
            org.json.JSONObject data = json.optJSONObject("data");
            if (status == 200 && json.optInt("ret", -1) == 0 && data != null) {
                end(true, data.optString("url"));
            } else {
                end(false, json.optString("msg", "HTTP " + status));
            }
        } catch (IOException | org.json.JSONException e) {
            // A null message becomes the text "null".
            end(false, String.valueOf(e.getMessage()));
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Progress is posted before the end (same thread, same queue), so the listener hears every
     * step before the end even when the upload ended before the main thread ran them.
     */
    private void progress(int percent) {
        MAIN.post(() -> {
            Listener l;
            synchronized (this) {
                // Cancellation drops progress still queued.
                l = cancelled ? null : listener;
            }
            if (l != null) {
                l.onProgress(percent);
            }
        });
    }

    private synchronized void end(boolean success, String result) {
        // Only the first outcome is kept; any after cancel are dropped.
        if (cancelled || finished) {
            return;
        }
        this.finished = true;
        this.success = success;
        this.result = result;
        if (listener != null) {
            deliverEnd();
        }
    }

    private void deliverEnd() {
        final Listener l = listener;
        MAIN.post(() -> {
            synchronized (this) {
                // A cancel between posting and running still silences the outcome.
                if (cancelled) {
                    return;
                }
            }
            if (success) {
                l.onCompleted(result);
            } else {
                l.onFailed(result);
            }
        });
    }
}
