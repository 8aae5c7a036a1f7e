/*
 * Runs on a TaskExecutor pool thread, because TaskCache.startDownload hands each new task to
 * TaskExecutor.execute, and streams the HTTP body into a sibling part file before putting it in
 * place. The worker writes taskInfo and the volatile status, and other threads read them. Each
 * listener event goes through TaskExecutor.post, so listener code never runs on the worker. A
 * caller may replace listener at any time; notifyListener reads it once per event.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.cyvolio.module_datalogic.datalogic.download.DownloadAdditionInfo;
import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;

import app.base.common.util.thread.TaskExecutor;
import download.cache.TaskCache;
import download.core.TaskInfo;

/**
 * Reads one address into a file (through a ".part" file, renamed when complete), keeping its
 * progress in taskInfo and telling the listener on the main thread. Status follows the system
 * download manager's codes: pending 1, running 2, paused 4, successful 8, failed 16.
 */
public class DownloadTask implements Runnable {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    public final String name;
    public final String url;
    public final File file;
    public TaskCache.OnTaskReportListener listener;
    public TaskStatInfo statInfo;
    public DownloadAdditionInfo additionInfo;
    public final TaskInfo taskInfo = new TaskInfo();
    /**
     * TaskCache.find drops a task whose status is STATUS_FAILED, so the next startDownload for
     * that address builds a new task. Every other status is reused.
     */
    public volatile int status = STATUS_PENDING;
    /** Downloads handed to another app run outside; this one reads the file itself. */
    public boolean external = false;

    public DownloadTask(String name, String url, File file, TaskCache.OnTaskReportListener listener,
                        TaskStatInfo statInfo) {
        this.name = name;
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.statInfo = statInfo;
    }

    public String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only STATUS_SUCCESSFUL counts; a failed, pending or running task answers false.
     */
    public boolean isFinished() {
        return status == STATUS_SUCCESSFUL;
    }

    @Override
    public void run() {
        // Set before any I/O, so a startDownload for the same address while this runs gets this
        // task back instead of a second reader.
        status = STATUS_RUNNING;
        notifyListener(l -> l.onPreDownload());
        // The name is the target path plus ".part", so ".../VClip/a.mp4" is read into
        // ".../VClip/a.mp4.part" and appears under its final name only once complete.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Integer division keeps only 200 to 299. For example 404 / 100 gives 4 and 304 gives
            // 3, and both fail with ERROR_HTTP before any part file is created.
            if (code / 100 != 2) {
                fail(ERROR_HTTP, "HTTP " + code);
                return;
            }
            long total = connection.getContentLengthLong();
            // getContentLengthLong returns -1 when the server sends no length; a length of 0 is
            // also stored as -1.
            taskInfo.fileSize = total > 0 ? total : -1L;
            taskInfo.downloadedSize = 0L;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    long now = taskInfo.downloadedSize + read;
                    taskInfo.downloadedSize = now;
                    // For example, now 5000 of total 20000 gives 25. With no known total the
                    // percent stays 0, so onDownload fires only for the first chunk.
                    int percent = total > 0 ? (int) (100L * now / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final int p = percent;
                        notifyListener(l -> l.onDownload(p, now, total, 0));
                    }
                }
            }
            // The old file is deleted first because File.renameTo behaves differently across
            // platforms when the target already exists.
            if (file.exists()) {
                file.delete();
            }
            if (!part.renameTo(file)) {
                fail(ERROR_IO, "cannot move " + part + " to " + file);
                return;
            }
            // Replaces the announced length, or -1, with the bytes actually written.
            taskInfo.fileSize = taskInfo.downloadedSize;
            // Status is set before the event is posted, so a listener reading getStatus in
            // onFinish sees success.
            status = STATUS_SUCCESSFUL;
            notifyListener(l -> l.onFinish());
        } catch (IOException e) {
            // Only I/O errors remove the partial file. The early HTTP return never created one.
            part.delete();
            fail(ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            // Also runs after the early returns from fail, so each path closes the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Setting STATUS_FAILED also makes TaskCache.find forget this task.
     */
    public void fail(int code, String message) {
        status = STATUS_FAILED;
        notifyListener(l -> l.onError(code, message));
    }

    interface ListenerCall {
        void call(TaskCache.OnTaskReportListener listener);
    }

    /**
     * The listener is captured once, so a swap or a null between the check and the posted call
     * changes nothing for this event.
     */
    public void notifyListener(ListenerCall call) {
        final TaskCache.OnTaskReportListener l = listener;
        if (l != null) {
            TaskExecutor.post(() -> call.call(l));
        }
    }
}
