/*
 * Exercises CreateTextPictureActivity against a StubServer. Before each test it resets
 * SharedFiles, gives AsyncTask a fresh single-thread executor and sets the static application
 * holders. openLoaded() waits until a category, a poster bitmap and a settled layout are all in
 * place. The tests then switch tabs, type, add emoji, go back, save, upload, share and pick a
 * gallery photo, feeding results back through Robolectric's ShadowActivity. One test grants
 * storage permission and registers a WhatsApp send target with the shadow package manager.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import analytics.AppUtils;
import app.base.AppContext;
import app.createtemplate.StoragePermissionChecker;
import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;
import app.personal.likes.Idle;
import app.personal.likes.SharedFiles;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.TextPictureCategoryLinearLayout;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.util.concurrent.Executors;

/**
 * The text-on-picture editor: poster categories from the stub server (and from the cache when it
 * is gone), a caption on the first poster, emoji, exit confirmation, and the save paths (watermarked
 * picture in the app folder without storage permission and in the gallery folder with it, shared to
 * WhatsApp; unwatermarked copy for the publish screen), and a gallery photo as the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateTextPictureActivityTest {
    /**
     * The Love category's captions on the stub server. The first poster's caption must be one of
     * them, and the check does not depend on which one is picked.
     */
    private static final List<String> LOVE = Arrays.asList("You are my world", "Love never fails");

    private StubServer server;

    @Before
    public void start() throws Exception {
        SharedFiles.reset();
        // The picture is written by an AsyncTask: a fresh executor, so no task an earlier test left queued holds it.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // Each test gets its own server on a free port, so a server stopped by one test does not
        // affect the next.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Both static application holders point at the Robolectric application before any activity
        // is built.
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private CreateTextPictureActivity openLoaded() {
        // The wait polls until the adapter holds a category, the picture layout holds a bitmap and
        // no layout pass is pending; only then is the loaded state reliable for assertions.
        CreateTextPictureActivity activity = Robolectric.buildActivity(CreateTextPictureActivity.class).setup().get();
        // A save captures the poster as laid out: a poster arriving later (and the layout at its height)
        // sets the caption again and rightly drops the saved picture, so the tests wait for both.
        Idle.until(() -> activity.categoryLayout.mCategoryAdapter.category != null
                && activity.pictureTextLayout.bitmap != null && !activity.pictureTextLayout.isLayoutRequested(),
                Duration.ofMillis(20));
        return activity;
    }

    @Test
    public void serverCategoriesBecomeTabsAndTheFirstPosterGetsACaption() {
        CreateTextPictureActivity activity = openLoaded();
        TextPictureCategoryLinearLayout bar = activity.categoryLayout;

        // the hidden category (status 0) is left out
        assertEquals(2, bar.mTabLayout.getTabCount());
        // Tabs follow the server's category order, Love first and then Morning.
        assertEquals("Love", bar.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("Morning", bar.mTabLayout.getTabAt(1).getText().toString());
        assertEquals(2, bar.mCategoryAdapter.category.pictures.size());
        assertTrue(activity.lastPosterUrl.endsWith("/media/tpl-love-1.png"));
        assertTrue(LOVE.contains(activity.pictureTextLayout.getEditContent()));
        // A caption supplied by the server does not count as an edit.
        assertFalse(activity.hasEdits());

        // another tab puts its own first poster and caption
        bar.mTabLayout.getTabAt(1).select();
        // Lets the tab-selection handlers run, so the new category's poster and caption are in
        // place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.lastPosterUrl.endsWith("/media/tpl-morning-1.png"));
        assertEquals("Good morning", activity.pictureTextLayout.getEditContent());
        // Selecting a tab also records its title in the static AppUtils.resourceType.
        assertEquals("Morning", AppUtils.resourceType);

        // "change text" puts a caption of the shown category in place of the typed one
        activity.pictureTextLayout.editText.setText("My own words");
        // Typing counts as an edit, and "change text" replaces the typed words with a server
        // caption, which clears the edit flag again.
        assertTrue(activity.hasEdits());
        activity.changeTextView.performClick();
        assertEquals("Good morning", activity.pictureTextLayout.getEditContent());
        assertFalse(activity.hasEdits());
    }

    @Test
    public void withoutTheServerTheCachedCategoriesAreShown() {
        openLoaded();
        // With the server gone, a second activity must build its tabs from what the first load
        // cached.
        server.stop();

        CreateTextPictureActivity again = openLoaded();
        assertEquals(2, again.categoryLayout.mTabLayout.getTabCount());
        assertEquals("Love", again.categoryLayout.mCategoryAdapter.category.title);
    }

    @Test
    public void anEmojiEditsTheCaptionAndLeavingThenAsksFirst() {
        CreateTextPictureActivity activity = openLoaded();
        String caption = activity.pictureTextLayout.getEditContent();
        // a layout at another height (a poster or photo of another shape) keeps the cursor at the end
        activity.pictureTextLayout.editText.onParentHeightChanged(200);

        // Calls the emoji listener directly, with no view click, and the emoji is appended at the
        // end of the caption.
        activity.controlPanel.mEmojiLayout.mItemClickListener.onEmojiClick("😀");
        assertEquals(caption + "😀", activity.pictureTextLayout.getEditContent());
        // The emoji used last heads the recent-emoji list.
        assertEquals("😀", RecentEmojiManager.getInstance().getRecentEmojis().get(0));
        assertTrue(activity.hasEdits());
        // A text edit gives publish type 1, whereas a gallery-photo background gives 2.
        assertEquals(1, activity.getPublishType());

        // With edits pending, back opens the exit dialog instead of finishing, and only its
        // positive button ends the screen.
        activity.onBackPressed();
        assertNotNull(activity.exitDialog);
        assertTrue(activity.exitDialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.exitDialog.mPositiveButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutEditsBackLeavesAndUploadIsRefused() {
        CreateTextPictureActivity activity = openLoaded();

        // With no edits, submit starts no activity, and back finishes at once without building an
        // exit dialog.
        activity.controlPanel.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.onBackPressed();
        assertNull(activity.exitDialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheWatermarkedPictureGoesToTheAppFolderAndIsReused() {
        CreateTextPictureActivity activity = openLoaded();

        // The save runs on the AsyncTask executor, so the saved path is polled for rather than
        // read at once.
        activity.pictureTextLayout.saveToPicture(activity.saveCallback, CreateTextPictureActivity.OPERATION_NONE);
        Idle.until(() -> activity.pictureTextLayout.savedFilePath != null);

        File saved = new File(activity.pictureTextLayout.savedFilePath);
        assertTrue(saved.isFile() && saved.length() > 0);
        // Without storage permission, the picture goes under a VClip/save folder and is named
        // VClip_status_ followed by a .jpg extension.
        assertTrue(saved.getPath().contains("VClip/save"));
        assertTrue(saved.getName().startsWith("VClip_status_") && saved.getName().endsWith(".jpg"));
        assertTrue(activity.controlPanel.mSaveImage.isEnabled());

        // an unchanged picture is not written again; a new caption clears it
        activity.pictureTextLayout.saveToPicture(activity.saveCallback, CreateTextPictureActivity.OPERATION_NONE);
        // The repeated save returns the same path at once, without waiting, so nothing is
        // rewritten; setting new text then clears the saved path.
        assertEquals(saved.getPath(), activity.pictureTextLayout.savedFilePath);
        activity.pictureTextLayout.setContentText("New words", false);
        assertNull(activity.pictureTextLayout.savedFilePath);
    }

    @Test
    public void uploadSavesACopyWithoutWatermarkAndOpensThePublishScreen() {
        CreateTextPictureActivity activity = openLoaded();

        // An upload save starts PublishActivity for result with request code 1202, passing a copy
        // that lives in the crop photo directory and has the type "image".
        activity.pictureTextLayout.saveToPicture(activity.saveCallback, CreateTextPictureActivity.OPERATION_UPLOADING);
        Idle.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1202, started.requestCode);
        assertEquals(PublishActivity.class.getName(), started.intent.getComponent().getClassName());
        File copy = new File(started.intent.getStringExtra(PublishActivity.EXTRA_PATH));
        assertTrue(copy.length() > 0);
        assertEquals(AppUtils.getCropPhotoDirectory().getPath(), copy.getParent());
        assertEquals("image", started.intent.getStringExtra(PublishActivity.EXTRA_TYPE));
        // the upload copy is not reused for a download
        assertNull(activity.pictureTextLayout.savedFilePath);
    }

    @Test
    public void aGalleryPhotoReplacesThePosterAsBackground() throws Exception {
        CreateTextPictureActivity activity = openLoaded();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Choosing a picture starts PhotoSelectActivity for result, and the test answers it with a
        // PhotoInfo and FROM_SELECT, as if a photo had been picked.
        activity.controlPanel.findViewById(R.id.picture_choose_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        Intent picked = new Intent().putExtra(PhotoSelectActivity.EXTRA_PHOTO_INFO, new PhotoInfo("beach.png", photo.getPath()))
                .putExtra(PhotoSelectActivity.EXTRA_FROM, PhotoSelectActivity.FROM_SELECT);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        // The background loads asynchronously, so the test waits until the bitmap's width matches
        // the 300 x 200 photo.
        Idle.until(() -> activity.pictureTextLayout.bitmap.getWidth() == 300);
        assertEquals(200, activity.pictureTextLayout.bitmap.getHeight());
        assertTrue(activity.hasEdits());
        assertEquals(2, activity.getPublishType());
    }

    @Test
    public void withStoragePermissionThePictureGoesToTheGalleryFolderAndIsSharedToWhatsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(StoragePermissionChecker.STORAGE_PERMISSIONS);
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, send);
        CreateTextPictureActivity activity = openLoaded();

        activity.controlPanel.findViewById(R.id.save_img).performClick();
        Idle.until(() -> activity.pictureTextLayout.savedFilePath != null);
        File saved = new File(activity.pictureTextLayout.savedFilePath);
        // With storage permission, the picture lands directly in the DCIM folder of external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM"), saved.getParentFile());
        assertTrue(saved.length() > 0);

        // sharing sends the same picture into WhatsApp
        activity.controlPanel.findViewById(R.id.share_img).performClick();
        ShadowActivity.IntentForResult shared = shadowOf(activity).getNextStartedActivityForResult();
        // The share uses request code 256 and targets the com.whatsapp package. Its stream URI
        // ends in the saved file's name, and the saved path is unchanged, so the same file is
        // reused rather than written again.
        assertEquals(256, shared.requestCode);
        assertEquals("com.whatsapp", shared.intent.getPackage());
        assertEquals(Intent.ACTION_SEND, shared.intent.getAction());
        Uri stream = shared.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved.getName(), stream.getLastPathSegment());
        assertEquals(saved.getPath(), activity.pictureTextLayout.savedFilePath);
    }
}
