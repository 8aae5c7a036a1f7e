/*
 * Glide bitmap target that, once a bitmap has loaded, writes its pixel width and height into the
 * multi photo select activity's crop size fields.
 */
package app.magic.listeners;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.brinelin.clipstatusvideo.main.magic.MagicMultPhotoSelectActivity;

public class MagicMultPhotoTarget extends SimpleTarget<Bitmap> {
    public final MagicMultPhotoSelectActivity activity;

    public MagicMultPhotoTarget(MagicMultPhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Both values come from the same bitmap. For example, a 1080 by 1920 load sets cropWidth
        // to 1080 and cropHeight to 1920.
        activity.cropWidth = resource.getWidth();
        activity.cropHeight = resource.getHeight();
    }
}
