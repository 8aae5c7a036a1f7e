/*
 * Glide delivers a loaded bitmap here on behalf of one dialog, and the bitmap is written into the
 * dialog's icon field as that field stands at delivery time.
 */
package raldador.reward.ad.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Puts the configured icon beside the reward-ad dialog's button once it is loaded. */
public class LeftIconTarget extends CustomTarget<Bitmap> {
    public final RewardAdDialogFragment dialog;

    public LeftIconTarget(RewardAdDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The icon view is looked up only on arrival and may be null by then, in which case the
        // bitmap is dropped.
        if (dialog.leftIconView != null) {
            dialog.leftIconView.setImageBitmap(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
