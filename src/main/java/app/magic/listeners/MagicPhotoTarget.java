/*
 * Glide bitmap target that copies a loaded bitmap's pixel width and height into the single photo
 * select activity's crop size fields.
 */
package app.magic.listeners;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.brinelin.clipstatusvideo.main.magic.MagicPhotoSelectActivity;

public class MagicPhotoTarget extends SimpleTarget<Bitmap> {
    public final MagicPhotoSelectActivity activity;

    public MagicPhotoTarget(MagicPhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The fields are overwritten on each load, so they always describe the most recently
        // delivered bitmap, for example 720 and 1280.
        activity.cropWidth = resource.getWidth();
        activity.cropHeight = resource.getHeight();
    }
}
