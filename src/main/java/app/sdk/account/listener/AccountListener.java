package app.sdk.account.listener;

import app.account.model.LoginEvent;

/** Told when the signed-in account changes (a logout or its result). */
public interface AccountListener {
    void onAccountChanged(LoginEvent event);

    default void onLogoutResult(LoginEvent event) {
        onAccountChanged(event);
    }
}
