/*
 * Share result listener for the settings screen. A completed share tells the activity to skip its
 * next resume handling.
 */
package app.personal.likes;

import app.basic.share.ShareManager;
import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;

import com.brinelin.clipstatusvideo.main.me.SettingsActivity;

public class LogoutConfirmListener implements ShareManager.ShareListener {
    public LogoutConfirmListener(SettingsActivity settingsActivity) {
        super();
        activity = settingsActivity;
    }

    @Override
    public void onShareResult(ShareContent shareContent, ShareTarget shareTarget) {
        // The flag is set through the activity's static setter because the listener runs outside
        // the activity.
        SettingsActivity.setSkipNextResume(activity, true);
    }

    /**
     * Results that carry a code are ignored, so the resume skip is not set for them.
     */
    @Override
    public void onShareResultWithCode(ShareContent shareContent, ShareTarget shareTarget, int i) {

    }

    public final SettingsActivity activity;
}
