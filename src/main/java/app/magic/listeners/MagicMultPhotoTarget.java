package app.magic.listeners;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.d.a.g.a.h;
import b.d.a.g.b.b_2;

import com.brinelin.clipstatusvideo.main.magic.MagicMultPhotoSelectActivity;

/**
 * Image load target that records the loaded bitmap's size as the crop size in the multi-photo
 * screen.
 */
public class MagicMultPhotoTarget extends h {
    public final MagicMultPhotoSelectActivity activity;

    public MagicMultPhotoTarget(MagicMultPhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable b_2 transition) {
        // The resource must be a Bitmap; any other type throws ClassCastException.
        final Bitmap bitmap = (Bitmap) resource;
        MagicMultPhotoSelectActivity.setCropWidth(activity, bitmap.getWidth());
        MagicMultPhotoSelectActivity.setCropHeight(activity, bitmap.getHeight());
    }
}
