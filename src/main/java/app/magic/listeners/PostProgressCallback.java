package app.magic.listeners;

import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;
import com.cyvolio.xlmediasdk.media.xmformater.MediaFormater;

import lib.clip.app.main.magic.dialog.PostProgressDialog;

/**
 * The user backed out of the post's progress: an encoding still running is stopped and Post can be
 * tapped again.
 */
public class PostProgressCallback implements PostProgressDialog.ProgressListener {
    public final PublishMagicStatusActivity activity;

    public PostProgressCallback(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        MediaFormater formatter = PublishMagicStatusActivity.getFormatter(activity);
        if (formatter != null) {
            formatter.release();
        }
        PublishMagicStatusActivity.setSubmitting(activity, false);
    }
}
