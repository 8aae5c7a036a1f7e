/*
 * Tests the publish screen with a real video made by MadeMagic and a seeded server, SeededServer,
 * that holds a user's posts. Post encodes the video again and uploads it, and the new post shows
 * up first among the user's posts. Share goes to a WhatsApp set up in the shadow package manager,
 * and coming back pays task 29 with a coin toast; Close returns RESULT_OK. start() resets the
 * share state, the FileProvider cache and the coin manager's config, so each test sees this
 * server's tasks.
 */
package com.brinelin.clipstatusvideo.main.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.base.AppContext;
import app.basic.share.ShareManager;
import app.coin.RaldadorManager;
import app.personal.likes.Idle;
import app.personal.likes.PersonalPostFragment;
import app.personal.likes.SharedFiles;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.app.StatusApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import shared.basic.core.api.ApiHost;
import stubserver.StubServer;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;

/**
 * The made video on the publish screen: Post encodes it again through the engine and puts it on
 * the server, among the user's posts; shared to WhatsApp, coming back from the share pays the magic
 * page's share task (29) and shows its coin toast; Close goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishMagicStatusActivityTest {
    private StubServer server;
    private RaldadorManager manager;

    @Before
    public void start() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        // Both app-wide context fields are set, since code may read either.
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        // FileProvider's static cache may hold an earlier test's roots; the share would find no file.
        SharedFiles.reset();
        server = SeededServer.start();
        // The share manager is a singleton and is reset before and after each test.
        ShareManager.getInstance().reset();
        manager = RaldadorManager.getInstance();
        // The singleton's first config load may date from an earlier start. Clearing the flag and
        // refreshing makes the second wait end only on a load made now against this server.
        Idle.until(() -> manager.configLoaded);
        manager.configLoaded = false;
        RaldadorManager.refresh(manager);
        Idle.until(() -> manager.configLoaded);
    }

    @After
    public void stop() {
        ShareManager.getInstance().reset();
        SeededServer.stop(server);
    }

    /**
     * Each call exports a fresh video into the files dir and opens the publish screen with it,
     * with an empty photo list and template 1000's info.
     */
    private PublishMagicStatusActivity open() {
        File made = MadeMagic.export(new File(RuntimeEnvironment.getApplication().getFilesDir(), "magic_made.mp4"));
        MagicStatusInfo info = new MagicStatusInfo();
        info.setResourceId("1000");
        info.setTitle("Photo heart");
        info.setPictureNum(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishMagicStatusActivity.class)
                .putExtra("key_page_from", "magic_status_tab")
                .putExtra("key_magic_create_path", made.getPath())
                .putExtra("key_photo_info", new ArrayList<PhotoInfo>())
                .putExtra("key_magic_name", "Photo heart")
                .putExtra("key_magic_size", 3)
                .putExtra("key_magic_status_info", info);
        return Robolectric.buildActivity(PublishMagicStatusActivity.class, intent).setup().get();
    }

    @Test
    public void postEncodesTheVideoAgainAndPutsItAmongTheUsersPosts() {
        PublishMagicStatusActivity activity = open();
        activity.findViewById(R.id.post).performClick();
        // published is set only once the encode and upload have finished.
        Idle.until(() -> activity.published);
        assertTrue(new File(activity.outputPath).length() > 0);

        // Asha's three seeded posts and the new one, first, on the Me tab's Posts page.
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalPostFragment page = new PersonalPostFragment();
        me.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The three seeded posts plus the one just made give 4.
        Idle.until(() -> page.adapter.getItemCount() == 4);
        // The id of the first item ends with the upload task's id, so the new post is listed
        // first.
        assertTrue(page.adapter.getItem(0).getId().endsWith(activity.uploadTask.id));
        // titled by the screen's caption (empty here), not by the file's name
        assertEquals(activity.caption, page.adapter.getItem(0).getTitle());
    }

    @Test
    public void sharingToWhatsAppPaysTheShareTaskWithItsToast() throws Exception {
        // A WhatsApp package whose ContactPicker accepts ACTION_SEND of any type, so the share
        // resolves to it.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(whatsApp);
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        packages.addActivityIfNotPresent(picker);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        packages.addIntentFilterForActivity(picker, send);
        PublishMagicStatusActivity activity = open();
        // The task must still be open before the share for the payment to be seen.
        assertTrue(manager.isShareTaskAvailable());

        activity.findViewById(R.id.share).performClick();
        // The share is started for a result. receiveResult below feeds back the user's return from
        // WhatsApp.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", share.getPackage());
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);

        // The share task's value goes to 1 once it is paid.
        Idle.until(() -> manager.getTask("29").value == 1);
        // Moves the looper clock on 1100 ms, so delayed work queued after the payment runs before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith("+15"));
        assertEquals(View.GONE, activity.raldadorView.getVisibility());

        // Close hands RESULT_OK back (the maker then finishes, back to the magic tab).
        activity.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
