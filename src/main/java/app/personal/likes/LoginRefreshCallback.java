/*
 * Reacts to a login result on the me tab. It always calls onLoginStatusChanged. Only a successful
 * login the user clicked for also hides the login prompt, stores that a login happened, clears the
 * click flag and runs the follow-up checks.
 */
package app.personal.likes;

import android.content.SharedPreferences;
import android.view.View;

import app.home.HomePrefs;
import app.sdk.account.callback.LoginCompletionListener;

public class LoginRefreshCallback implements LoginCompletionListener {
    public LoginRefreshCallback(MeTabFragment meTabFragment) {
        fragment = meTabFragment;
    }

    @Override
    public void onLoginCompleted(final boolean success, final int reason, final Object extra) {
        String tag = MeTabFragment.TAG;
        String loginClickedText = "" + fragment.loginClicked;

        // Both conditions are needed: a success not started by the user's click, such as a session
        // refresh, skips the one-time setup below.
        if (success && fragment.loginClicked) {
            fragment.loginView.setVisibility(View.GONE);
            fragment.spandView.setVisibility(View.GONE);
            SharedPreferences.Editor editor = HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit();
            editor.putInt("key_login", 1);
            // apply writes the flag asynchronously, so the callback does not block on disk.
            editor.apply();
            // Cleared before the follow-up calls so a second success callback does not repeat this
            // block.
            fragment.loginClicked = false;
            fragment.checkGoogleLogin();
            fragment.openLanguageSwitch();
        }
        fragment.onLoginStatusChanged();
    }

    public final MeTabFragment fragment;
}
