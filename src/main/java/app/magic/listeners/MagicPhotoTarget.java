package app.magic.listeners;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.d.a.g.a.h;
import b.d.a.g.b.b_2;

import com.brinelin.clipstatusvideo.main.magic.MagicPhotoSelectActivity;

/**
 * Image load target that records the loaded bitmap's pixel size as the crop size.
 */
public class MagicPhotoTarget extends h {
    public final MagicPhotoSelectActivity activity;

    public MagicPhotoTarget(MagicPhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable b_2 transition) {
        // The resource must be a Bitmap, otherwise the cast throws.
        Bitmap bitmap = (Bitmap) resource;
        MagicPhotoSelectActivity.setCropWidth(activity, bitmap.getWidth());
        MagicPhotoSelectActivity.setCropHeight(activity, bitmap.getHeight());
    }
}
