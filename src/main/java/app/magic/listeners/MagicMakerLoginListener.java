/*
 * Handles the login result for the maker activity. Making starts only when login succeeded and the
 * activity was waiting for cache; any other combination shows a publish error toast.
 */
package app.magic.listeners;

import app.widget.toast.ToastUtils;
import app.sdk.account.callback.LoginCompletionListener;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;

public class MagicMakerLoginListener implements LoginCompletionListener {

    public final MagicMakerActivity activity;

    public MagicMakerLoginListener(MagicMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginCompleted(boolean isLogined, int vip, Object user) {
        if (!isLogined || !MagicMakerActivity.isWaitingForCache(activity)) {
            ToastUtils.show(activity, activity.getString(R.string.publish_error), 0, 0);
        } else {
            MagicMakerActivity.callStartMake(activity);
        }
        // The flag is cleared in both branches, so a later login result cannot start making again
        // unless the flag is set anew.
        MagicMakerActivity.setWaitingForCache(activity, false);
    }
}
