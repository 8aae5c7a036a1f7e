/*
 * Handles the end of a login attempt started from the me tab.
 */
package app.personal.likes;

import app.sdk.account.callback.LoginCompletionListener;

public class LoginCallback implements LoginCompletionListener {
    public LoginCallback(MeTabFragment meTabFragment) {
        fragment = meTabFragment;
    }

    @Override
    public void onLoginCompleted(final boolean success, final int reason, final Object extra) {
        // On success, a pending login request marks the login as user-clicked and restarts the
        // login flow; without one, the new user info is bound to the views.
        if (success) {
            if (fragment.loginPending) {
                fragment.loginClicked = true;
                fragment.startLogin();
            } else
                fragment.bindUserInfo();
            // The pending flag is cleared on every outcome, so a failed attempt does not retry on
            // the next success.
            fragment.loginPending = false;
        } else {
            fragment.loginPending = false;
        }
    }

    public final MeTabFragment fragment;
}
