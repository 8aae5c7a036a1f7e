package app.magic.listeners;

import app.sdk.account.callback.LoginCompletionListener;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

/**
 * Login started from the publish screen (Post, or ticking the terms while signed out): once signed
 * in the terms count as accepted and are locked; a failed login leaves them unticked and says so.
 */
public class MagicPublishLoginListener implements LoginCompletionListener {
    public final PublishMagicStatusActivity activity;

    public MagicPublishLoginListener(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginCompleted(boolean success, int errorCode, Object extra) {
        if (activity.isDestroyed()) {
            return;
        }
        if (success) {
            PublishMagicStatusActivity.getTermsCheckBox(activity).setChecked(true);
            PublishMagicStatusActivity.getTermsCheckBox(activity).setClickable(false);
        } else {
            PublishMagicStatusActivity.getTermsCheckBox(activity).setChecked(false);
            ToastUtils.show(activity, activity.getString(R.string.publish_error), 0, 0);
        }
    }
}
