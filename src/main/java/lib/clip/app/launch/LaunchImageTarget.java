/*
 * A Glide target tied to one splash activity and one poster. Glide calls onResourceReady or
 * onLoadFailed on the main thread when the image request ends, and each answer goes to
 * LaunchActivity's static helpers.
 */
package lib.clip.app.launch;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

/**
 * Receives the launch poster's image: once it is there the splash shows it with the skip
 * countdown; an image that fails to load ends the splash.
 */
public class LaunchImageTarget extends CustomTarget<Drawable> {

    private final LaunchActivity activity;
    private final OldAdvertResource adRes;

    public LaunchImageTarget(LaunchActivity activity, OldAdvertResource adRes) {
        this.activity = activity;
        this.adRes = adRes;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // A splash that is finishing or already destroyed drops the image, so no countdown starts
        // on a screen that is going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LaunchActivity.startCountDownSkip(activity, adRes);
        LaunchActivity.updateAd(activity, resource, adRes);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A splash still open is sent on to the main screen, so it is never left showing without a
        // poster.
        if (!activity.isFinishing()) {
            LaunchActivity.finishToMain(activity);
        }
    }

    /**
     * Nothing is released here, because the drawable has already been handed to the activity.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
