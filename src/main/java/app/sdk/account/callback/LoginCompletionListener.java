package app.sdk.account.callback;

/** Told when a login attempt ends: success, an error code (0 on success) and the login's origin. */
public interface LoginCompletionListener {
    void onLoginCompleted(boolean success, int errorCode, Object extra);
}
