package app.magic.listeners;

import app.basic.share.ShareManager;

import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

/**
 * The result of sharing the made video to WhatsApp: a share that went through pays the share
 * coin task (and shows its toast) while the publish screen is still open.
 */
public class ShareCallback implements ShareManager.ResultCallback {
    public final PublishMagicStatusActivity activity;

    public ShareCallback(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(boolean success) {
        if (success && !activity.isFinishing() && !activity.isDestroyed()) {
            PublishMagicStatusActivity.onShareSuccess(activity);
        }
    }
}
