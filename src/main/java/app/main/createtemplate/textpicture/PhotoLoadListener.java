/*
 * Glide target for a gallery photo. On success, the bitmap and the caption captured when the load
 * started go to the editor's callback. On failure, a network-error toast is shown and the editor
 * is left unchanged.
 */
package app.main.createtemplate.textpicture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.base.AppContext;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureFetcher;

/**
 * Receives a gallery photo loaded by CreateTextPictureFetcher.loadPhoto and hands it, with the text
 * typed so far, to the editor's CreateTemplateCallback.
 */
public class PhotoLoadListener extends SimpleTarget<Bitmap> {

    public final CreateTextPictureFetcher fetcher;
    public final CreateTextPictureFetcher.OnDataLoadedListener listener;
    /**
     * The caption as it was when the load began, applied together with the photo.
     */
    public final String editContent;

    public PhotoLoadListener(CreateTextPictureFetcher fetcher, CreateTextPictureFetcher.OnDataLoadedListener listener,
                             String editContent) {
        this.fetcher = fetcher;
        this.listener = listener;
        this.editContent = editContent;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Only a CreateTemplateCallback can take the photo; a listener of any other type silently
        // ignores it.
        if (listener instanceof CreateTemplateCallback) {
            ((CreateTemplateCallback) listener).onPhotoLoaded(resource, editContent);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Uses the application context, so the toast does not need the editor to still be open.
        ToastUtils.show(AppContext.get(), R.string.status_net_error);
    }
}
