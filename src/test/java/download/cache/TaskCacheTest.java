/*
 * Runs real downloads from a stub server through TaskCache.startDownload and checks what the
 * listener and the task record. A successful download is written under the file name from its URL,
 * reports progress ending at 100, can be found by its URL, and is returned again for the same URL
 * instead of being started twice. A 404 is reported as ERROR_HTTP with its status, leaves the task
 * STATUS_FAILED, is dropped from the cache and leaves no file.
 */
package download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvolio.module_datalogic.datalogic.download.DownloadAdditionInfo;
import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import download.DownloadTask;
import stubserver.StubServer;
import app.personal.likes.Idle;

/** Download: a post's picture is read from the server into the gallery folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCacheTest {
    private StubServer server;
    /**
     * Percent reports in arrival order, starting with 0 from onPreDownload.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Null until onFinish or onError sets it; waitForEnd polls it.
     */
    private final AtomicReference<String> end = new AtomicReference<>();

    private final TaskCache.OnTaskReportListener listener = new TaskCache.OnTaskReportListener() {
        @Override
        public void onPreDownload() {
            progress.add(0);
        }

        @Override
        public void onDownload(int percent, long now, long total, int congestionDegree) {
            progress.add(percent);
        }

        @Override
        public void onFinish() {
            end.set("finish");
        }

        @Override
        public void onError(int code, String msg) {
            end.set("error " + code + " " + msg);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // The cache is a singleton, so tasks from earlier tests would otherwise be found by their
        // URL.
        TaskCache.INSTANCE.tasks.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPostPictureIsDownloadedWithItsProgressAndFoundAgainByItsAddress() {
        String url = server.baseUrl() + "/media/poster-102.png";
        DownloadAdditionInfo info = new DownloadAdditionInfo();
        info.setResId("r102");

        // The URL also serves as the cache key here, which is what find(url) looks up later.
        DownloadTask task = TaskCache.startDownload(url, "", null, 0L, url, new TaskStatInfo("", url, url), info, listener);
        waitForEnd();

        assertEquals("finish", end.get());
        File file = new File(task.getFilePath());
        assertTrue(file.getPath(), file.isFile());
        assertEquals("poster-102.png", file.getName());
        // Both the expected size and the downloaded size equal the file length, so the whole body
        // was written.
        assertEquals(file.length(), task.taskInfo.fileSize);
        assertEquals(file.length(), task.taskInfo.downloadedSize);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(TaskCache.isFinished(task));
        assertSame(task, TaskCache.INSTANCE.find(url).task);
        // Asking again for the same post gives the same download, not a second one.
        assertSame(task, TaskCache.startDownload(url, "", null, 0L, url, null, null, listener));
    }

    @Test
    public void aFailedDownloadIsReportedAndForgottenSoItCanBeTriedAgain() {
        // No post has a video 999: the server answers 404.
        String url = server.baseUrl() + "/media/video-999.mp4";

        DownloadTask task = TaskCache.startDownload(url, "", "video", 0L, url, null, null, listener);
        waitForEnd();

        // The message carries the HTTP status, here "HTTP 404".
        assertEquals("error " + DownloadTask.ERROR_HTTP + " HTTP 404", end.get());
        assertEquals(DownloadTask.STATUS_FAILED, task.getStatus());
        // After the failure the URL is no longer in the cache, so a new start would begin a fresh
        // download.
        assertNull(TaskCache.INSTANCE.find(url));
        // No partial file is left at the task's path.
        assertTrue(!new File(task.getFilePath()).exists());
    }

    private void waitForEnd() {
        Idle.until(() -> end.get() != null);
    }
}
