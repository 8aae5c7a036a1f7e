package app.download;

import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;

import java.io.File;

import app.base.common.util.thread.TaskExecutor;
import download.cache.TaskCache;

/**
 * A download into a temporary file that, once complete, is renamed to fileName in the same folder
 * before the listener hears of the end. With useCache, a file already there under fileName is
 * taken as the result and nothing is read.
 */
public class DownloadTask extends download.DownloadTask {
    public String fileName;
    public boolean useCache = true;

    public DownloadTask(String name, String url, File file, TaskCache.OnTaskReportListener listener,
                        TaskStatInfo statInfo) {
        super(name, url, file, listener, statInfo);
    }

    /** Where the file ends up: fileName beside the temporary file, or the file itself. */
    public File getTargetFile() {
        if (fileName == null || fileName.isEmpty()) {
            return file;
        }
        return new File(file.getParentFile(), fileName);
    }

    @Override
    public String getFilePath() {
        return getTargetFile().getAbsolutePath();
    }

    /** Runs the download on a pool thread. */
    public void start() {
        final TaskCache.OnTaskReportListener outer = listener;
        listener = new TaskCache.OnTaskReportListener() {
            @Override
            public void onPreDownload() {
                if (outer != null) {
                    outer.onPreDownload();
                }
            }

            @Override
            public void onDownload(int progress, long now, long total, int congestionDegree) {
                if (outer != null) {
                    outer.onDownload(progress, now, total, congestionDegree);
                }
            }

            @Override
            public void onFinish() {
                File target = getTargetFile();
                if (!target.equals(file)) {
                    target.delete();
                    if (!file.renameTo(target)) {
                        status = STATUS_FAILED;
                        if (outer != null) {
                            outer.onError(ERROR_IO, "cannot move " + file + " to " + target);
                        }
                        return;
                    }
                }
                if (outer != null) {
                    outer.onFinish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (outer != null) {
                    outer.onError(code, msg);
                }
            }
        };
        File target = getTargetFile();
        if (useCache && !target.equals(file) && target.exists() && target.length() > 0) {
            status = STATUS_SUCCESSFUL;
            if (outer != null) {
                TaskExecutor.post(outer::onFinish);
            }
            return;
        }
        TaskExecutor.execute(this);
    }
}
