package download.cache;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.module_datalogic.datalogic.download.DownloadAdditionInfo;
import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import app.base.common.util.thread.TaskExecutor;
import download.CachedTask;
import download.DownloadTask;

/**
 * The app's post downloads by address: starting one (into the gallery's VClip folder), and finding
 * it again from any page showing the same post. A failed download is forgotten so it can be tried
 * again.
 */
public final class TaskCache {
    public static final TaskCache INSTANCE = new TaskCache();
    public static final String DIR_NAME = "VClip";

    public final ConcurrentHashMap<String, CachedTask> tasks = new ConcurrentHashMap<>();

    private TaskCache() {
    }

    /** What a download tells the page that started it, on the main thread. */
    public interface OnTaskReportListener {
        void onPreDownload();

        void onDownload(int progress, long now, long total, int congestionDegree);

        void onFinish();

        void onError(int code, String msg);
    }

    public CachedTask find(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CachedTask cached = tasks.get(url);
        if (cached != null && cached.task.getStatus() == DownloadTask.STATUS_FAILED) {
            tasks.remove(url, cached);
            return null;
        }
        return cached;
    }

    public static boolean isFinished(DownloadTask task) {
        return task != null && task.isFinished();
    }

    public static boolean isExternalDownload(DownloadTask task) {
        return task != null && task.external;
    }

    /**
     * Starts reading url unless it is already being read or done. fileName may be empty (a name is
     * made from the address and type); type is the post's kind (video, image, gif).
     */
    public static DownloadTask startDownload(String url, String fileName, String type, long fileSize, String source,
                                             TaskStatInfo statInfo, DownloadAdditionInfo additionInfo,
                                             OnTaskReportListener listener) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CachedTask cached = INSTANCE.find(url);
        if (cached != null) {
            cached.task.listener = listener;
            return cached.task;
        }
        String name = TextUtils.isEmpty(fileName) ? fileNameOf(url, type) : fileName;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DIR_NAME);
        DownloadTask task = new DownloadTask(name, url, new File(dir, name), listener, statInfo);
        task.additionInfo = additionInfo;
        if (fileSize > 0) {
            task.taskInfo.fileSize = fileSize;
        }
        INSTANCE.tasks.put(url, new CachedTask(url, task));
        TaskExecutor.execute(task);
        return task;
    }

    /** The address's last path part, given the type's extension when it has none. */
    public static String fileNameOf(String url, String type) {
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null) {
            last = last.substring(Math.max(last.lastIndexOf('/'), last.lastIndexOf('\\')) + 1);
        }
        if (TextUtils.isEmpty(last) || ".".equals(last) || "..".equals(last)) {
            last = "vclip_" + Integer.toHexString(url.hashCode());
        }
        if (last.indexOf('.') < 0) {
            if ("video".equals(type)) {
                last += ".mp4";
            } else if ("gif".equals(type)) {
                last += ".gif";
            } else if ("image".equals(type)) {
                last += ".jpg";
            }
        }
        return last;
    }
}
