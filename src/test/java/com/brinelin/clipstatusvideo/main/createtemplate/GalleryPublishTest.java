/*
 * Robolectric tests for the gallery pickers. PhotoSelectActivity returns a tapped photo as its
 * result, while PublishPhotoSelectActivity and VideoSelectActivity start PublishActivity for a
 * result with the path, type, entry tag and, for video, length and size. Before each test, a
 * 2048-byte zero-filled clip.mp4 is written to the app's files directory and used as the path of
 * every item. The tests invoke adapter methods and listeners directly instead of tapping list
 * rows.
 */
package com.brinelin.clipstatusvideo.main.createtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.base.AppContext;
import app.createtemplate.StoragePermissionChecker;
import app.personal.likes.Idle;
import core.app.main.module.createtemplate.album.video.VideoItem;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PublishPhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.video.album.VideoSelectActivity;

/**
 * Picking from the gallery: a tapped photo goes back to the editor; a photo or a video picked in
 * the publish pickers opens the publish screen with the file, and a successful post closes the
 * picker; a refused storage permission closes the video picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryPublishTest {
    private Application app;
    private File media;

    @Before
    public void makeFile() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Code that reaches the context through AppContext gets this test's application.
        AppContext.Holder.INSTANCE.application = app;
        media = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            // The file length, 2048, is the size the video test expects in the publish intent.
            out.write(new byte[2048]);
        }
    }

    @Test
    public void aTappedPhotoIsReturnedToTheEditor() {
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class).setup().get();
        // The display name and the path's extension differ; the tests check only that the path
        // comes back.
        PhotoInfo photo = new PhotoInfo("status.png", media.getPath());
        picker.mAdapter.photoList.add(photo);

        // The listener is called directly with the photo at position 0, the only item in the list.
        picker.mAdapter.onItemClickListener.onItemClick(photo, 0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The photo returns as a parcelable extra, together with FROM_SELECT under EXTRA_FROM.
        PhotoInfo returned = result.getParcelableExtra(PhotoSelectActivity.EXTRA_PHOTO_INFO);
        assertEquals(media.getPath(), returned.getPath());
        assertEquals(PhotoSelectActivity.FROM_SELECT, result.getStringExtra(PhotoSelectActivity.EXTRA_FROM));
    }

    @Test
    public void aPickedPhotoOpensThePublishScreenAndAPostClosesThePicker() {
        // The entry tag me_posts passes through the picker into the publish intent.
        Intent start = new Intent(app, PublishPhotoSelectActivity.class).putExtra(PublishPhotoSelectActivity.EXTRA_FROM, "me_posts");
        PublishPhotoSelectActivity picker = Robolectric.buildActivity(PublishPhotoSelectActivity.class, start).setup().get();
        PhotoInfo photo = new PhotoInfo("status.png", media.getPath());
        picker.mAdapter.photoList.add(photo);
        picker.mAdapter.selectPhoto(photo);

        // Confirming with a selected photo starts PublishActivity for a result with request code
        // 1202 and type image.
        picker.confirmBack(false);

        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1202, started.requestCode);
        assertEquals(PublishActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(media.getPath(), started.intent.getStringExtra(PublishActivity.EXTRA_PATH));
        assertEquals("image", started.intent.getStringExtra(PublishActivity.EXTRA_TYPE));
        assertEquals("me_posts", started.intent.getStringExtra(PublishActivity.EXTRA_FROM));

        // Publish reports RESULT_OK with no data, and the picker finishes on it.
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPickedVideoGoesToThePublishScreenWithItsLengthAndSize() {
        // Permissions are granted before setup, so the picker goes on to load media.
        shadowOf(app).grantPermissions(StoragePermissionChecker.STORAGE_PERMISSIONS);
        Intent start = new Intent(app, VideoSelectActivity.class).putExtra(VideoSelectActivity.EXTRA_FROM, "home_entry");
        VideoSelectActivity picker = Robolectric.buildActivity(VideoSelectActivity.class, start).setup().get();
        // the media store here has no videos: the empty view shows
        Idle.until(() -> picker.blankContainer.getVisibility() == View.VISIBLE);

        VideoItem item = new VideoItem();
        item.id = 7;
        item.path = media.getPath();
        // The duration is set as 15000 and must arrive as the long EXTRA_DURATION.
        item.duration = 15000;
        item.size = media.length();
        picker.adapter.listener.onItemClick(item);

        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1202, started.requestCode);
        assertEquals("video", started.intent.getStringExtra(PublishActivity.EXTRA_TYPE));
        assertEquals(15000L, started.intent.getLongExtra(PublishActivity.EXTRA_DURATION, 0));
        assertEquals(2048L, started.intent.getLongExtra(PublishActivity.EXTRA_SIZE, 0));
        assertEquals("home_entry", started.intent.getStringExtra(PublishActivity.EXTRA_FROM));
        // Starting publish does not by itself close the video picker.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aRefusedStoragePermissionClosesTheVideoPicker() {
        VideoSelectActivity picker = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        // No permission was granted in this test; request code 1201 comes back with one denial for
        // each of two permissions, and the picker finishes.
        picker.onRequestPermissionsResult(1201, StoragePermissionChecker.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
    }
}
