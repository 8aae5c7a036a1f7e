/*
 * Drives the magic-video publish flow against a local stub server. A user signs in, the publisher
 * is asked for upload permission, and the exported video is published as a DownloadItem task. A
 * listener on the shared registry records every progress value and the task's end. Tests poll the
 * ended field until a failure, a refusal or a publish success sets it. The API base property
 * points the code at the stub server, and stop undoes the listener, the login state and the
 * property.
 */
package app.clip.core.home.publish.download.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import com.brinelin.clipstatusvideo.main.magic.MadeMagic;
import lib.clip.app.main.template.publish.task.MagicPublisher;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** A made magic video is posted as a task the registry's listeners follow to the new post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicPublishTest {
    /**
     * Started on port 0 so a free port is picked; its base URL then goes into the API base
     * property.
     */
    private StubServer server;
    /**
     * Both fields are singletons whose state carries across tests, which is why start clears the
     * registry's items and stop clears the account listeners and logs out.
     */
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;
    private final DownloadListenerRegistry registry = DownloadListenerRegistry.getInstance();
    /**
     * Collects every progress value passed to onTaskChanged, in call order; the success test reads
     * the last one.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Set by the first terminal outcome, which is either a failed or refused status or a publish
     * success; every test waits on it.
     */
    private final AtomicReference<DownloadItem> ended = new AtomicReference<>();
    /**
     * Set only on success, so it stays null when a task fails.
     */
    private final AtomicReference<DownloadManager> published = new AtomicReference<>();
    private final PublishTaskListener listener = new PublishTaskListener() {
        @Override
        public void onTaskChanged(DownloadManager manager, DownloadItem item) {
            progress.add(item.progress);
            // Only these two statuses end the wait from here; any other status just adds a
            // progress value.
            if (item.status == DownloadItem.STATUS_FAILED || item.status == DownloadItem.STATUS_REFUSED) {
                ended.set(item);
            }
        }

        @Override
        public void onPublishSuccess(DownloadManager manager, DownloadItem item) {
            published.set(manager);
            ended.set(item);
        }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Tasks left over from an earlier test would otherwise upset the contains checks.
        registry.items.clear();
        registry.register(listener);
    }

    @After
    public void stop() {
        registry.unregister(listener);
        // The listeners are cleared before the logout, so the callbacks added by signIn do not
        // carry over into the next test.
        accounts.listeners.clear();
        accounts.logout();
        // Drains main-looper work posted during the test or by the logout before the property is
        // cleared and the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private void signIn() {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The cast picks the login-completion listener type for the lambda. done stays null until
        // that callback delivers ok, so it also marks that an answer came.
        accounts.addListener((app.sdk.account.callback.LoginCompletionListener) (ok, code, extra) -> done.set(ok));
        accounts.loginWithThirdParty("facebook", "fb-magic", null, null);
        // Waits until the login answer has arrived, whether it succeeded or not; the next line
        // then requires that the user is logged in.
        Idle.until(() -> done.get() != null);
        assertTrue(accounts.isLoggedIn());
    }

    @Test
    public void aPublishedVideoReachesTheListenersAsANewPost() {
        signIn();
        // Counts onUploadAllowed calls; a signed-in user must get exactly one.
        AtomicInteger allowed = new AtomicInteger();
        MagicPublisher.getInstance().requestUpload("magic", "magic_make_complete", new MagicPublisher.UploadCallback() {
            @Override
            public void onUploadAllowed() {
                allowed.incrementAndGet();
            }

            @Override
            public void onUploadRefused(int reason) {
            }
        });
        // The permission answer is delivered through the main looper, so it only becomes visible
        // after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, allowed.get());

        File video = MadeMagic.export(new File(RuntimeEnvironment.getApplication().getCacheDir(), "magic_made.mp4"));
        // The video path is passed a second time in the cover's place; the next test passes a
        // separate cover file instead.
        DownloadItem task = MagicPublisher.getInstance().publishVideo(8000L, video.getPath(), video.getPath(),
                "my magic", "", "magic", "magic_make_complete");
        // The task is already in the registry when publishVideo returns, before its upload has
        // finished.
        assertTrue(registry.items.contains(task));
        Idle.until(() -> ended.get() != null);

        assertEquals(DownloadItem.STATUS_SUCCESS, task.status);
        DownloadManager post = published.get();
        // The post's publish id equals the task's id, which ties the listener's DownloadManager to
        // this DownloadItem.
        assertEquals(task.id, post.publishId);
        assertFalse(post.publishId.isEmpty());
        assertEquals("my magic", post.title);
        assertEquals("video", post.kind);
        assertEquals(video.getPath(), post.localFilePath);
        // The last progress value reported before success is 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertFalse("a published task leaves the list", registry.items.contains(task));
    }

    @Test
    public void aChosenCoverIsUploadedAsThePostsPoster() throws Exception {
        signIn();
        File video = MadeMagic.export(new File(RuntimeEnvironment.getApplication().getCacheDir(), "magic_made.mp4"));
        File cover = new File(video.getParentFile(), "cover.jpg");
        // Writes a few bytes that begin with the JPEG start marker. The bytes are never decoded,
        // only compared after the round trip.
        Files.write(cover.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        MagicPublisher.getInstance().publishVideo(8000L, video.getPath(), cover.getPath(), "covered", "", "magic",
                "magic_make_complete");
        Idle.until(() -> ended.get() != null);

        DownloadManager post = published.get();
        // The poster URL doubles as the failure message, so a wrong suffix shows the whole URL.
        assertTrue(post.posterUrl, post.posterUrl.endsWith("_cover.jpg"));
        // Downloading the poster back from the stub server checks that it holds exactly the cover
        // file's bytes.
        try (InputStream in = new URL(post.posterUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(cover.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void signedOutUsersAreRefusedBeforeAnyUpload() {
        // This test never signs in, so the publisher sees a signed-out user. refused keeps the
        // reason code and stays 0 if no refusal comes.
        AtomicInteger refused = new AtomicInteger();
        MagicPublisher.getInstance().requestUpload("magic", "magic_make_complete", new MagicPublisher.UploadCallback() {
            @Override
            public void onUploadAllowed() {
            }

            @Override
            public void onUploadRefused(int reason) {
                refused.set(reason);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MagicPublisher.REFUSED_LOGIN, refused.get());
    }

    @Test
    public void aVideoThatIsGoneFailsTheTask() {
        signIn();
        // The path does not exist, so the task must end through onTaskChanged with a failed status
        // and never reach onPublishSuccess.
        DownloadItem task = MagicPublisher.getInstance().publishVideo(8000L, "/nowhere/magic.mp4", "/nowhere/magic.mp4",
                "", "", "magic", "magic_make_complete");
        Idle.until(() -> ended.get() != null);
        assertEquals(DownloadItem.STATUS_FAILED, task.status);
        assertNull(published.get());
    }
}
