/*
 * Drives the slot picker the maker opens. It gets a template of three empty slots with the first
 * one selected. The test puts a real PNG in the gallery and picks it, and the crop dialog confirms
 * the crop into slot 0. The selection then moves to slot 1, and Done returns all three slots with
 * RESULT_OK and finishes. With no crop at all, Done returns nothing and the screen stays open.
 */
package com.brinelin.clipstatusvideo.main.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import app.base.AppContext;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Filling the maker's slots: a gallery photo is cropped into the selected slot, the selection
 * moves on, and Done hands the slots back (refused while no slot has a crop).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicMultPhotoSelectActivityTest {
    /**
     * Holds the picked photo file, which is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
    }

    /**
     * Three slots with ids "1" to "3" and no crop. extra_index_picture 0 selects the first slot.
     */
    private MagicMultPhotoSelectActivity open() {
        MagicStatusInfo info = new MagicStatusInfo();
        info.setResourceId("1000");
        info.setTitle("Photo heart");
        info.setPictureNum(3);
        ArrayList<PhotoInfo> slots = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            slots.add(new PhotoInfo(String.valueOf(i), "/none/1000/" + i + ".jpg"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicMultPhotoSelectActivity.class)
                .putExtra(MagicMultPhotoSelectActivity.EXTRA_FROM, "magic_status_tab")
                .putExtra("extra_magic_info", info)
                .putExtra("extra_index_picture", 0)
                .putExtra("key_photo_info", slots);
        return Robolectric.buildActivity(MagicMultPhotoSelectActivity.class, intent).setup().get();
    }

    @Test
    public void aPickedPhotoIsCroppedIntoTheSlotAndDoneReturnsTheSlots() throws Exception {
        MagicMultPhotoSelectActivity activity = open();
        // Under native graphics mode the bitmap has real pixels, so the PNG written below can be
        // decoded by the crop dialog.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile("beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoInfo picked = new PhotoInfo("beach.png", file.getPath());
        // The photo is added to the gallery list so that indexOf below finds its position.
        activity.mAdapter.photoList.add(picked);

        activity.mAdapter.onItemClickListener.onItemClick(picked, activity.mAdapter.photoList.indexOf(picked));
        // The crop dialog goes through the platform fragment manager, whose pending transactions
        // are run here. The looper is then idled for work it posted.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cropDialog.isVisible());
        activity.cropDialog.getView().findViewById(R.id.crop_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(picked.mCropImagePath, activity.photoAdapter.photos.get(0).mCropImagePath);
        assertTrue(new File(picked.mCropImagePath).isFile());
        // After a crop the selection moves from slot 0 to slot 1.
        assertEquals(1, activity.selectedPosition);

        activity.doneButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<PhotoInfo> slots = shadow.getResultIntent().getParcelableArrayListExtra("extra_photo_info");
        // All three slots come back, and only the first has a crop path.
        assertEquals(3, slots.size());
        assertEquals(picked.mCropImagePath, slots.get(0).mCropImagePath);
        assertNull(slots.get(1).mCropImagePath);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneIsRefusedWhileNoSlotHasACrop() {
        MagicMultPhotoSelectActivity activity = open();
        // No slot has a crop, so Done sets no result and does not finish.
        activity.doneButton.performClick();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
