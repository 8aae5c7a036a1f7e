package app.magic.listeners;

import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;
import com.cyvolio.xlmediasdk.media.xmformater.MediaFormater;

import lib.clip.app.main.magic.dialog.PostProgressDialog;

/**
 * The post's encoding (the template with the photos again, at 15 fps): it fills the first tenth of
 * the post's progress and blocks further taps on Post; when the file is written the upload is
 * requested; when it fails the post ends with the failure toast.
 */
public class MagicPublishFormatListener implements MediaFormater.Listener {
    public final PublishMagicStatusActivity activity;

    public MagicPublishFormatListener(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(MediaFormater formater, int progress) {
        PublishMagicStatusActivity.setSubmitting(activity, true);
        PostProgressDialog dialog = PublishMagicStatusActivity.getProgressDialog(activity);
        if (dialog != null) {
            dialog.setProgress(progress / 10);
        }
    }

    @Override
    public void onComplete(MediaFormater formater, String outputPath) {
        PublishMagicStatusActivity.setSubmitting(activity, true);
        PublishMagicStatusActivity.uploadMagicVideo(activity);
    }

    @Override
    public void onError(MediaFormater formater, int error) {
        PublishMagicStatusActivity.setSubmitting(activity, false);
        PostProgressDialog dialog = PublishMagicStatusActivity.getProgressDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!activity.isDestroyed()) {
            ToastUtils.show(activity, activity.getString(R.string.post_failed_toast), 0, 0);
        }
    }
}
