package app.core.login.callback;

import app.core.login.LoginResultListener;
import app.core.login.model.LoginRequest;

import com.cyvolio.login.sdkwrap.ThirdLoginManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * The Facebook login result, passed on to ThirdLoginManager's listener: the account's user id,
 * or code 1 when cancelled (as for Google) and 300000 when the login failed.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public static final int ERROR_FACEBOOK = 300000;

    public final ThirdLoginManager manager;

    public FacebookLoginCallback(ThirdLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(LoginResult result) {
        ((LoginResultListener) manager.listener).onAuth(
                new LoginRequest("facebook", result.getAccessToken().getUserId()));
    }

    @Override
    public void onCancel() {
        ((LoginResultListener) manager.listener).onError(1, "Login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        ((LoginResultListener) manager.listener).onError(ERROR_FACEBOOK, error.getMessage());
    }
}
