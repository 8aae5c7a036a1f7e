/*
 * Login completion hook that refreshes the RaldadorManager through RaldadorManager.refresh only
 * when login succeeded. The error code and source argument are not consulted.
 */
package app.coin;

import app.sdk.account.callback.LoginCompletionListener;

public class LoginCompletedListener implements LoginCompletionListener {
    public final RaldadorManager task;

    public LoginCompletedListener(final RaldadorManager task) {
        this.task = task;
    }

    @Override
    public void onLoginCompleted(final boolean result, final int errorCode, final Object from) {
        if (result) {
            RaldadorManager.refresh(task);
        }
    }
}
