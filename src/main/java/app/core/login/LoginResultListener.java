package app.core.login;

import app.core.login.model.LoginRequest;

import com.cyvolio.login.sdkwrap.ThirdLoginManager;

/**
 * Hears how a Google or Facebook sign-in of ThirdLoginManager ended: the account the provider
 * vouched for, or an error code (1 cancelled, 400000 + status for Google, 300000 for Facebook).
 */
public interface LoginResultListener extends ThirdLoginManager.ResultListener {
    void onAuth(LoginRequest request);

    void onError(int code, String msg);
}
