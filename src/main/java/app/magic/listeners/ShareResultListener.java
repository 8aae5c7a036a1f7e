package app.magic.listeners;

import app.basic.share.ShareManager;

import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

/**
 * Set on ShareManager for one share of the publish screen: passes the result to the screen's
 * ShareCallback and then stops listening, so a later share elsewhere does not reach this screen.
 */
public class ShareResultListener implements ShareManager.ShareListener {
    public final PublishMagicStatusActivity activity;
    public final ShareCallback callback;

    public ShareResultListener(PublishMagicStatusActivity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onShareResult(boolean success) {
        ShareManager manager = ShareManager.getInstance();
        if (manager.shareResultListener == this) {
            manager.shareResultListener = null;
        }
        callback.onShareResult(success);
    }
}
