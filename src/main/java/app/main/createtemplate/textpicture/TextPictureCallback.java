package app.main.createtemplate.textpicture;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformFrameLayout;

/**
 * Told by the poster load (TextImageTarget) when a poster is shown or failed: the category bar
 * stops its spinner and marks the poster selected, and the change-text button moves under it.
 */
public class TextPictureCallback implements TransformFrameLayout.FrameContentListener {

    public final CreateTextPictureActivity activity;

    public TextPictureCallback(CreateTextPictureActivity activity) {
        this.activity = activity;
    }

    public void onContentReady(boolean success) {
        onLoadFinished(success);
    }

    public void onLoadFinished(boolean success) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CreateTextPictureActivity.getCategoryLayout(activity).endLoading(!success);
        CreateTextPictureActivity.adjustChangeTextPosition(activity);
    }
}
