package app.magic.listeners;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

import app.widget.toast.ToastUtils;
import lib.clip.app.main.magic.dialog.PostProgressDialog;
import lib.clip.app.main.template.publish.task.MagicPublisher;

/**
 * The encoded magic video may go up: it is published; refused (signed out, too many posts under
 * way), the post ends and Post can be tapped again.
 */
public class MagicPublishCallback implements MagicPublisher.UploadCallback {
    public final PublishMagicStatusActivity activity;

    public MagicPublishCallback(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadAllowed() {
        PublishMagicStatusActivity.publishMagicVideo(activity);
    }

    @Override
    public void onUploadRefused(int reason) {
        PublishMagicStatusActivity.setSubmitting(activity, false);
        PostProgressDialog dialog = PublishMagicStatusActivity.getProgressDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (reason == MagicPublisher.REFUSED_LOGIN) {
            PublishMagicStatusActivity.startLogin(activity);
        } else if (!activity.isDestroyed()) {
            ToastUtils.show(activity, activity.getString(R.string.post_failed_toast), 0, 0);
        }
    }
}
