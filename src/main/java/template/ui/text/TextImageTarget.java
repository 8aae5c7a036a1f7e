/*
 * Acts as a Glide target for the content image of a TransformFrameLayout. A loaded bitmap is
 * cropped to a square and set as frame content under the frame's content tag, and then the
 * callback hears that content is ready. On start, the activity's category layout starts loading.
 * On failure, a network-error toast is shown and onLoadFinished(false) is posted 200 ms later. A
 * non-null callback must be a TextPictureCallback, or the casts throw ClassCastException.
 */
package template.ui.text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.base.AppContext;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformFrameLayout;

import app.main.createtemplate.textpicture.TextPictureCallback;

public class TextImageTarget extends SimpleTarget {

	public final TransformFrameLayout.FrameContentListener callback;
	public final TransformFrameLayout frameLayout;

	public TextImageTarget(TransformFrameLayout frameLayout, TransformFrameLayout.FrameContentListener callback) {
		super();
		this.frameLayout = frameLayout;
		this.callback = callback;
	}

	@Override
	public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
		// The cast assumes the request was made to decode a Bitmap; any other resource type throws
		// here.
		Bitmap bmp = (Bitmap) resource;
		frameLayout.setContent(TransformFrameLayout.cropBitmapToSquare(frameLayout, bmp),
				TransformFrameLayout.getContentTag(frameLayout));
		if (callback != null) {
			((TextPictureCallback) callback).onContentReady(true);
		}
	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		if (callback != null) {
			TextPictureCallback textCallback = (TextPictureCallback) callback;
			// The toast below shows at once, and the finished-loading call runs 200 ms later on
			// the category layout's thread.
			CreateTextPictureActivity.getCategoryLayout(textCallback.activity).postDelayed(() -> textCallback.onLoadFinished(false), 200L);
			ToastUtils.show(AppContext.get(), R.string.status_net_error);
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		// With a null callback no loading state is started, and the failure path above shows no
		// toast either.
		if (callback != null) {
			TextPictureCallback textCallback = (TextPictureCallback) callback;
			CreateTextPictureActivity.getCategoryLayout(textCallback.activity).startLoading();
		}
	}
}
