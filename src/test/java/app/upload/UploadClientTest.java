/*
 * Runs the upload client against a local StubServer in three cases: a successful upload that the
 * server then serves back byte for byte, a refusal for a file one byte over 5 MiB, and a timeout
 * task that cancels a pending request. Each test points the API host at a fresh server and clears
 * the property afterwards. Events records progress and the final outcome. Its end stays null until
 * completion or failure, and the tests poll for it with Idle.until.
 */
package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.base.common.upload.service.UploadServiceFactory;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void start() throws IOException {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    static class Events implements UploadRequest.Listener {
        final List<Integer> progress = new ArrayList<>();
        /**
         * Holds "stored <url>" or "failed <reason>"; a later callback overwrites an earlier one,
         * so only the last outcome is seen.
         */
        final AtomicReference<String> end = new AtomicReference<>();

        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onCompleted(String url) {
            end.set("stored " + url);
        }

        @Override
        public void onFailed(String reason) {
            end.set("failed " + reason);
        }
    }

    /**
     * Byte i holds i cast to byte, a repeating 0..127, -128..-1 pattern, so a truncated or shifted
     * copy fails the byte comparison.
     */
    private File file(int size) throws IOException {
        File f = folder.newFile();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void theFileIsStoredUnderItsKeyAndServedBack() throws IOException {
        File avatar = file(100_000);
        Events events = new Events();
        UploadClient client = new UploadServiceFactory().create(RuntimeEnvironment.getApplication());
        client.upload("vclip-picture", "AVATAR.jpg", avatar).setUploadListener(events);
        Idle.until(() -> events.end.get() != null);

        // The stored file is expected under /upload/, then the first and second arguments given to
        // upload.
        String url = server.baseUrl() + "/upload/vclip-picture/AVATAR.jpg";
        assertEquals("stored " + url, events.end.get());
        // The last progress report must be 100.
        assertEquals(100, (int) events.progress.get(events.progress.size() - 1));
        // Reading the URL back checks that the server kept the exact bytes, not just that success
        // was reported.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFileOverFiveMegabytesIsRefused() throws IOException {
        Events events = new Events();
        // 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one byte past 5 MiB.
        new UploadClient().upload("vidbuddyusersharefile", "BIG.bin", file(5 * 1024 * 1024 + 1)).setListener(events);
        Idle.until(() -> events.end.get() != null);

        // The outcome itself is the assertion message, so a wrong outcome shows what came back.
        assertTrue(events.end.get(), events.end.get().startsWith("failed"));
    }

    @Test
    public void theTimeLimitCancelsTheUploadAndTellsTheFailure() throws IOException {
        UploadTask task = new UploadTask(file(10).getPath());
        AtomicBoolean failed = new AtomicBoolean();
        task.client = new UploadClient();
        task.request = task.client.upload("vidbuddyusersharefile", "LATE.bin", new File(task.filePath));
        // The runnable is the failure callback; failed records that it ran.
        task.timeoutTask = new UploadTimeoutTask(task, () -> failed.set(true));
        Events events = new Events();
        task.request.setListener(events);

        // Run directly on the test thread instead of waiting for a timer, so the time limit is
        // reached at once.
        task.timeoutTask.run();

        assertTrue(failed.get());
        assertTrue(task.request.isCancelled());
        Idle.until(() -> true);
        // After idling, end is still null: the cancelled request reported neither completion nor
        // failure to its listener.
        assertEquals(null, events.end.get());
    }
}
