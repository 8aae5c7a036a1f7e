package app.createtemplate.textpicture;

import android.text.TextUtils;

import analytics.AppUtils;

import app.base.AppContext;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.transformedit.TransformFrameLayout;

/**
 * The end of TransformFrameLayout.saveToPicture, on the UI thread: the save button comes back, and
 * by the operation the click asked for the picture is announced (download), shared to WhatsApp
 * (share) or opened in the publish screen (upload). A failed save shows the error instead.
 */
public class SavePictureCallback implements TransformFrameLayout.SaveResultListener {

    public final CreateTextPictureActivity activity;

    public SavePictureCallback(CreateTextPictureActivity activity) {
        this.activity = activity;
    }

    public void onSaveResult(int type, String path, String message) {
        CreateTextPictureActivity.getControlPanel(activity).onSaveShotPictureEnd();
        TransformFrameLayout layout = CreateTextPictureActivity.getPictureTextLayout(activity);
        if (TextUtils.isEmpty(path)) {
            CreateTextPictureActivity.closeLoadingDialog(activity);
            ToastUtils.show(AppContext.get(), TextUtils.isEmpty(message)
                    ? activity.getString(R.string.status_save_error) : message, 0, 0);
            if (type == CreateTextPictureActivity.OPERATION_UPLOADING) {
                AppUtils.reportPublishUploadResult(activity.getPublishType(), false, "save_fail");
            }
            return;
        }
        if (type == CreateTextPictureActivity.OPERATION_UPLOADING) {
            // The upload copy has no watermark: it is not kept for a later download or share.
            CreateTextPictureActivity.openPublishPage(activity, path);
            return;
        }
        // Download and share write the same watermarked picture: an unchanged picture is reused.
        layout.setSavedFilePath(path);
        layout.mPreviousSaveMessage = message;
        CreateTextPictureActivity.closeLoadingDialog(activity);
        if (type == CreateTextPictureActivity.OPERATION_SHARE) {
            CreateTextPictureActivity.shareFile(activity, path);
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(AppContext.get(), message, 0, 0);
        }
    }
}
