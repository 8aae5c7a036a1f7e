/*
 * Runs the template download task on the test thread against the stub server. zipLinkOf asks the
 * effect detail endpoint for a zip link through the app's JSON request. Each test then runs a
 * PublishTask with a target folder, a progress sink and a result sink. Success must leave exactly
 * the zip's entries in the folder, end progress at 100 and leave no partial file. A missing zip,
 * or an entry whose path leaves the folder, must report false and leave the folder empty.
 */
package app.clip.status.main.magic.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;
import stubserver.StubServer;

/**
 * The maker's template download: the effect's detail names its zip, the zip comes from the stub
 * server and is unpacked into the template's folder with its progress; failures leave nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // Points the API base at the stub server for the length of the test; stop clears it again.
        System.setProperty("app.api.base", server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty("app.api.base");
        server.stop();
    }

    private String zipLinkOf(String id) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Errors are ignored, so on failure answer stays null and the assertNotNull below fails
        // once the 60-second deadline passes.
        new NetworkHelper().addRequest(new JsonRequest(Request.Method.GET,
                ApiHost.buildUrl("/vclip_config/special_effect_detail_info?id=" + id), answer::set, error -> { }));
        long end = System.currentTimeMillis() + 60000;
        // The answer is delivered through the main looper, so the loop keeps idling it with short
        // sleeps until the answer arrives or time runs out.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertNotNull(answer.get());
        return answer.get().optJSONObject("data").optString("zip_link");
    }

    private static void sleep() {
        try {
            // A short pause between looper drains. An interrupt sets the thread's flag again
            // rather than being swallowed.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void theTemplateZipIsFetchedWithProgressAndUnpackedIntoItsFolder() {
        File dir = new File(folder.getRoot(), "1000");
        List<Integer> progress = new ArrayList<>();
        List<Boolean> results = new ArrayList<>();

        // run() is called directly, so the task runs on the test thread and both sinks are filled
        // before it returns.
        new PublishTask(zipLinkOf("1000"), dir, progress::add, (ok, cost) -> results.add(ok)).run();

        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The seeded template needs three photos: its three samples are there, and only they.
        String[] names = dir.list();
        // File.list returns names in no fixed order, so they are sorted before the comparison.
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[]{"1.jpg", "2.jpg", "3.jpg"}, names);
        assertTrue(new File(dir, "1.jpg").length() > 0);
        // No partial download named after the folder with .zip.part may be left in the temporary
        // root after success.
        assertFalse(new File(folder.getRoot(), "1000.zip.part").exists());
    }

    @Test
    public void aMissingZipFailsAndLeavesTheFolderEmpty() {
        File dir = new File(folder.getRoot(), "1001");
        List<Boolean> results = new ArrayList<>();

        // The server has no such zip, but the task must still call the result sink exactly once.
        new PublishTask(server.baseUrl() + "/upload/effects/none.zip", dir, p -> { },
                (ok, cost) -> results.add(ok)).run();

        assertEquals(1, results.size());
        assertFalse(results.get(0));
        // dir.list() must return an empty array rather than null, so the folder must exist even
        // after the failure.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void anEntryReachingOutsideTheTemplateFolderIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Builds a zip in memory with one plain entry followed by one whose name climbs out of the
        // target folder with "../".
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1.jpg"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("../outside.jpg"));
            zip.write(new byte[]{4});
            zip.closeEntry();
        }
        // Posts the built zip to the stub server so the task can then download it from the same
        // URL; the 200 answer confirms the upload was accepted.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/upload/effects/bad.zip").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(bytes.toByteArray());
        }
        assertEquals(200, post.getResponseCode());

        File dir = new File(folder.getRoot(), "bad");
        List<Boolean> results = new ArrayList<>();
        new PublishTask(server.baseUrl() + "/upload/effects/bad.zip", dir, p -> { },
                (ok, cost) -> results.add(ok)).run();

        // The whole download is refused: the folder ends up empty, so even 1.jpg, which came first
        // in the zip, is not left behind.
        assertFalse(results.get(0));
        // Had the entry been followed, outside.jpg would have landed in the temporary root, the
        // parent of dir.
        assertFalse(new File(folder.getRoot(), "outside.jpg").exists());
        assertEquals(0, dir.list().length);
    }
}
