package app.main.createtemplate.textpicture;

import android.graphics.Bitmap;

import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureFetcher;

import java.util.ArrayList;

/**
 * The editor's answers from CreateTextPictureFetcher: the poster categories (cached, then fresh)
 * fill the category bar, and a gallery photo becomes the background under the current text.
 */
public class CreateTemplateCallback implements CreateTextPictureFetcher.OnDataLoadedListener {

    public final CreateTextPictureActivity activity;

    public CreateTemplateCallback(CreateTextPictureActivity activity) {
        this.activity = activity;
    }

    /** Called on the fetcher's threads; the views change on the UI thread. */
    public void onCategoriesLoaded(ArrayList<CategoryData> categories) {
        TaskExecutor.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                CreateTextPictureActivity.getCategoryLayout(activity).setCategoryData(categories);
            }
        });
    }

    public void onPhotoLoaded(Bitmap bitmap, String editContent) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            CreateTextPictureActivity.getPictureTextLayout(activity).setContent(bitmap, editContent);
            CreateTextPictureActivity.adjustChangeTextPosition(activity);
        }
    }
}
