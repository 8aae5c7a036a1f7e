/*
 * Runs the magic flow end to end against a stub server. It lists the tab's templates, opens the
 * maker by template or by id, and downloads the zip with progress. It fills the slots, makes a
 * guest sign in, exports to the publish screen and retries after a failed download. start() resets
 * shared state before each test: it logs the shared account out, clears home prefs and deletes any
 * downloaded template 1000, so each maker downloads afresh. stop() clears account listeners, logs
 * out and runs the main looper before the server goes down.
 */
package com.brinelin.clipstatusvideo.main.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;
import app.home.HomePrefs;
import app.magic.listeners.MagicStatusFragment;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import core.app.feature.main.magic.config.PathConfig;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The magic tab lists the server's templates and opens the maker; the maker downloads the
 * template's zip with progress, fills the slots, sends a guest to sign in before making, exports
 * through the engine to the publish screen and offers retry when the download fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicMakerActivityTest {
    private StubServer server;
    /**
     * A singleton shared with the app and with other tests, so each test begins and ends logged
     * out.
     */
    private final AccountManager accounts = AccountManager.SingletonHolder.INSTANCE;

    @Before
    public void start() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        // Points API calls at this server through the app.api.base system property.
        System.setProperty("app.api.base", server.baseUrl());
        accounts.logout();
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().clear().apply();
        // No template left from an earlier test: each maker downloads its own.
        File[] left = new File(PathConfig.getMagicDir(), "1000").listFiles();
        // listFiles gives null when the directory is missing, which is treated as empty.
        for (File f : left == null ? new File[0] : left) {
            f.delete();
        }
        // A directory can only be deleted once it is empty, so its files go first.
        new File(PathConfig.getMagicDir(), "1000").delete();
    }

    @After
    public void stop() {
        // Listeners that this test's activities registered on the shared singleton would otherwise
        // still be there in the next test.
        accounts.listeners.clear();
        accounts.logout();
        // Runs work that the logout posted before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("app.api.base");
        server.stop();
    }

    /**
     * Template 1000 with three photo slots, whose zip and preview URLs point at this server.
     * zipPath picks which zip the maker downloads.
     */
    private MagicStatusInfo template(String zipPath) {
        MagicStatusInfo info = new MagicStatusInfo();
        info.setResourceId("1000");
        info.setTitle("Photo heart");
        info.setPictureNum(3);
        info.setMagicDownlodUrl(server.baseUrl() + zipPath);
        info.setPlayUrl(server.baseUrl() + "/media/effect-1000.mp4");
        return info;
    }

    /**
     * setup() takes the activity through create, start and resume, so the download starts before
     * this returns.
     */
    private ActivityController<MagicMakerActivity> open(MagicStatusInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicMakerActivity.class)
                .putExtra(MagicMakerActivity.KEY_MAGIC_STATUS, info)
                .putExtra(MagicMakerActivity.KEY_PAGE_FROM, "magic_status_tab");
        return Robolectric.buildActivity(MagicMakerActivity.class, intent).setup();
    }

    @Test
    public void theTabListsTheTemplatesAndATapOpensTheMaker() {
        MagicActivity activity = Robolectric.buildActivity(MagicActivity.class).setup().get();
        MagicStatusFragment fragment = (MagicStatusFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.magic_fragment_container);
        // The fragment fetches its list on its own, so the test waits until both seeded templates
        // are in the adapter.
        Idle.until(() -> fragment.adapter.getItemCount() == 2);
        assertEquals(View.GONE, fragment.loadingView.getVisibility());

        RecyclerView list = fragment.recyclerView;
        // The list has no child views until it is measured and laid out, and getChildAt(0) would
        // then be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicMakerActivity.class.getName(), next.getComponent().getClassName());
        MagicStatusInfo picked = next.getParcelableExtra(MagicMakerActivity.KEY_MAGIC_STATUS);
        assertEquals("1000", picked.getResourceId());
        assertEquals(3, picked.getPictureNum());
    }

    @Test
    public void theZipDownloadsWithProgressAndAGuestIsSentToSignInBeforeMaking() {
        MagicMakerActivity maker = open(template("/upload/effects/1000.zip")).get();
        Idle.until(() -> maker.downloaded);
        assertEquals(100, maker.progressBar.getProgress());
        assertEquals(3, maker.adapter.getItemCount());
        assertTrue(maker.adapter.photoList.get(0).isDownloaded());
        // The slot count and composedMedia come from the downloaded template.
        assertNotNull(maker.composedMedia);

        // The user fills the slots with cropped photos: the preview is rebuilt from them.
        ArrayList<PhotoInfo> photos = maker.buildPhotoList("1000", 3, true);
        // Only slot 0 gets a crop, here its own path, so the other two stay empty.
        photos.get(0).mCropImagePath = photos.get(0).getPath();
        maker.onActivityResult(2011, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_photo_info", photos));
        assertTrue(maker.hasCroppedImages);
        assertEquals(View.VISIBLE, maker.pauseView.getVisibility());

        // A guest tapping "make" is sent to sign in; making goes on once signed in.
        maker.findViewById(R.id.pbr_progress).performClick();
        // The make request is held until sign-in, not dropped.
        assertTrue(maker.waitingForCache);
        assertEquals(AccountManager.ACTION_LOGIN, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction());
        assertNull(maker.exportFragment);
        // The sign-in reaches the maker through its account listener, which resumes making.
        accounts.loginWithThirdParty("google", "g-magic", "Asha", null);
        Idle.until(() -> maker.exportFragment != null);
        assertFalse(maker.waitingForCache);
        assertEquals(maker.outputPath, maker.exportFragment.outputPath);

        // The export runs through the engine to its end and opens the publish screen with the made file.
        Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PublishMagicStatusActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(maker.outputPath, publish.getStringExtra("key_magic_create_path"));
        assertTrue(new File(maker.outputPath).length() > 0);
        // The export fragment is removed once the export has finished.
        assertFalse(maker.exportFragment.isAdded());
    }

    @Test
    public void openedByIdFromALinkTheMakerFetchesTheTemplateThenDownloadsIt() {
        // Only the resource id is given, so the maker must fetch the template from the server
        // before it can download the zip.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicMakerActivity.class)
                .putExtra(MagicMakerActivity.KEY_RESOURCE_ID, "1000")
                .putExtra(MagicMakerActivity.KEY_PAGE_FROM, "push");
        MagicMakerActivity maker = Robolectric.buildActivity(MagicMakerActivity.class, intent).setup().get();
        Idle.until(() -> maker.downloaded);
        assertEquals("Photo heart", maker.titleView.getText().toString());
        assertEquals(3, maker.adapter.getItemCount());
        assertEquals(View.GONE, maker.loadView.getVisibility());
    }

    @Test
    public void aFailedDownloadOffersRetry() throws Exception {
        MagicStatusInfo info = template("/upload/effects/1000.zip");
        // The port is kept so the server can come back at the URL the template already holds.
        int port = server.port();
        // Stopped before the maker opens, so its first download fails.
        server.stop();
        MagicMakerActivity maker = open(info).get();
        Idle.until(() -> maker.networkErrorDialog != null && maker.networkErrorDialog.isShowing());
        assertFalse(maker.downloaded);

        // Back on line, retry fetches the template again and fills the bar.
        server = StubServer.start(port);
        maker.networkErrorDialog.retryView.performClick();
        // A retry tap dismisses the dialog and clears the field.
        assertNull(maker.networkErrorDialog);
        Idle.until(() -> maker.downloaded);
        assertEquals(100, maker.progressBar.getProgress());
    }
}
