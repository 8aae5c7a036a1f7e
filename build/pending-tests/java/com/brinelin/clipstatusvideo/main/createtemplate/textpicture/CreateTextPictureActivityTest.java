package com.brinelin.clipstatusvideo.main.createtemplate.textpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import java.util.Arrays;
import java.util.List;

import analytics.AppUtils;
import app.base.AppContext;
import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.TextPictureCategoryLinearLayout;

/**
 * The text-on-picture editor: poster categories from the stub server (and from the cache when it
 * is gone), a caption on the first poster, emoji, exit confirmation, and the save paths (watermarked
 * picture without storage permission, unwatermarked copy for the publish screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateTextPictureActivityTest {
    private static final List<String> LOVE = Arrays.asList("You are my world", "Love never fails");

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private CreateTextPictureActivity openLoaded() {
        CreateTextPictureActivity activity = Robolectric.buildActivity(CreateTextPictureActivity.class).setup().get();
        Idle.until(() -> activity.categoryLayout.mCategoryAdapter.category != null);
        return activity;
    }

    @Test
    public void serverCategoriesBecomeTabsAndTheFirstPosterGetsACaption() {
        CreateTextPictureActivity activity = openLoaded();
        TextPictureCategoryLinearLayout bar = activity.categoryLayout;

        // the hidden category (status 0) is left out
        assertEquals(2, bar.mTabLayout.getTabCount());
        assertEquals("Love", bar.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("Morning", bar.mTabLayout.getTabAt(1).getText().toString());
        assertEquals(2, bar.mCategoryAdapter.category.pictures.size());
        assertTrue(activity.lastPosterUrl.endsWith("/media/tpl-love-1.png"));
        assertTrue(LOVE.contains(activity.pictureTextLayout.getEditContent()));
        assertFalse(activity.hasEdits());

        // another tab puts its own first poster and caption
        bar.mTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.lastPosterUrl.endsWith("/media/tpl-morning-1.png"));
        assertEquals("Good morning", activity.pictureTextLayout.getEditContent());
        assertEquals("Morning", AppUtils.resourceType);

        // "change text" puts a caption of the shown category again
        activity.changeTextView.performClick();
        assertEquals("Good morning", activity.pictureTextLayout.getEditContent());
    }

    @Test
    public void withoutTheServerTheCachedCategoriesAreShown() {
        openLoaded();
        server.stop();

        CreateTextPictureActivity again = openLoaded();
        assertEquals(2, again.categoryLayout.mTabLayout.getTabCount());
        assertEquals("Love", again.categoryLayout.mCategoryAdapter.category.title);
    }

    @Test
    public void anEmojiEditsTheCaptionAndLeavingThenAsksFirst() {
        CreateTextPictureActivity activity = openLoaded();
        String caption = activity.pictureTextLayout.getEditContent();

        activity.controlPanel.mEmojiLayout.mItemClickListener.onEmojiClick("😀");
        assertEquals(caption + "😀", activity.pictureTextLayout.getEditContent());
        assertEquals("😀", RecentEmojiManager.getInstance().getRecentEmojis().get(0));
        assertTrue(activity.hasEdits());
        assertEquals(1, activity.getPublishType());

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

        activity.pictureTextLayout.saveToPicture(activity.saveCallback, CreateTextPictureActivity.OPERATION_NONE);
        Idle.until(() -> activity.pictureTextLayout.savedFilePath != null);

        File saved = new File(activity.pictureTextLayout.savedFilePath);
        assertTrue(saved.isFile() && saved.length() > 0);
        assertTrue(saved.getPath().contains("VClip/save"));
        assertTrue(saved.getName().startsWith("VClip_status_") && saved.getName().endsWith(".jpg"));
        assertTrue(activity.controlPanel.mSaveImage.isEnabled());

        // an unchanged picture is not written again; a new caption clears it
        activity.pictureTextLayout.saveToPicture(activity.saveCallback, CreateTextPictureActivity.OPERATION_NONE);
        assertEquals(saved.getPath(), activity.pictureTextLayout.savedFilePath);
        activity.pictureTextLayout.setContentText("New words", false);
        assertNull(activity.pictureTextLayout.savedFilePath);
    }

    @Test
    public void uploadSavesACopyWithoutWatermarkAndOpensThePublishScreen() {
        CreateTextPictureActivity activity = openLoaded();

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
}
