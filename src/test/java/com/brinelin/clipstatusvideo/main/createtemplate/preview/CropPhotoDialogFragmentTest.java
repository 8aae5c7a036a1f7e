/*
 * Writes a 300 x 200 red PNG into a per-test temporary folder and opens CropPhotoDialogFragment
 * over it with a 54 x 96 slot and the source "magic_status". It then clicks Done or Cancel and
 * checks the crop file, the PhotoInfo fields and how often the finish listener ran. Native
 * graphics mode is on, so PNG encoding and bounds decoding work on real pixels.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A gallery photo cropped to a magic template's picture slot (544 x 960 by default in the magic
 * pickers; smaller here): Done writes the framed part at the slot's size and names it in the
 * photo; Cancel changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPhotoDialogFragmentTest {
    /**
     * Each test gets its own directory, which is deleted afterwards, so crop inputs never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 300 x 200 landscape source has a different shape from the tall 54 x 96 slot, so Done has
     * to crop and scale rather than copy.
     */
    private PhotoInfo landscapePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile("landscape.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new PhotoInfo("landscape.png", file.getPath());
    }

    /**
     * All setters run before show(). Pending fragment transactions and the main looper are then
     * flushed, so the dialog's view exists and is visible when it is returned.
     */
    private CropPhotoDialogFragment show(Activity activity, PhotoInfo photo, AtomicInteger finished) {
        CropPhotoDialogFragment dialog = new CropPhotoDialogFragment();
        dialog.setPhotoInfo(photo);
        dialog.setCropWidth(54);
        dialog.setCropHeight(96);
        // The source string becomes the prefix of the crop file name, which
        // doneWritesTheFramedPartAtTheSlotSize checks.
        dialog.setSource("magic_status");
        // The AtomicInteger counts finish callbacks: Done must bring it to 1 and Cancel must leave
        // it at 0.
        dialog.setOnCropFinishListener(finished::incrementAndGet);
        // The dialog goes through the platform FragmentManager of a plain Activity, not a support
        // one.
        dialog.show(activity.getFragmentManager(), "CropPhotoDialogFragment");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void doneWritesTheFramedPartAtTheSlotSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoInfo photo = landscapePhoto();
        AtomicInteger finished = new AtomicInteger();
        CropPhotoDialogFragment dialog = show(activity, photo, finished);
        assertTrue(dialog.isVisible());

        dialog.getView().findViewById(R.id.crop_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, finished.get());
        File crop = new File(photo.mCropImagePath);
        assertTrue(crop.getName().startsWith("magic_status_"));
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
        // allocates no pixels, which is all the size check needs.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(crop)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // The output is 54 x 96, the slot's size, not a region at the 300 x 200 source's scale.
        assertEquals(54, bounds.outWidth);
        assertEquals(96, bounds.outHeight);
        // After a crop, the photo reports the crop file as its shown path.
        assertEquals(crop.getPath(), photo.getShowPath());
        assertFalse(dialog.isVisible());
    }

    @Test
    public void cancelLeavesThePhotoUncropped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoInfo photo = landscapePhoto();
        AtomicInteger finished = new AtomicInteger();
        CropPhotoDialogFragment dialog = show(activity, photo, finished);

        dialog.getView().findViewById(R.id.crop_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel writes no crop path into the photo.
        assertNull(photo.mCropImagePath);
        assertEquals(0, finished.get());
        assertFalse(dialog.isVisible());
    }
}
