/*
 * Runs one third-party sign-in at a time, and loggingButton marks the one in progress. Clicks
 * start the provider flow through ThirdLoginManager, which reports back as onAuth or onError.
 * onAuth passes the account to AccountManager, whose answer comes back as onLoginCompleted because
 * this screen is registered as its listener between onCreate and onDestroy. Every failure path
 * goes through endLogging, which frees the button so the user can try again.
 */
package com.cyvolio.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.login.LoginResultListener;
import app.core.login.callback.FacebookLoginCallback;
import app.core.login.model.LoginRequest;
import app.sdk.account.AccountManager;
import app.sdk.account.callback.LoginCompletionListener;
import app.widget.toast.ToastUtils;

import com.cyvolio.login.sdkwrap.ThirdLoginManager;
import com.cyvolio.login.view.LoginButton;

/**
 * The sign-in screen AccountManager.login opens (action app.sdk.account.action.LOGIN): a Google
 * and a Facebook LoginButton. ThirdLoginManager runs the provider's sign-in, whose result comes
 * back through onActivityResult; the account it gives goes to the app's own login call
 * (AccountManager.loginWithThirdParty), and the screen closes once that gives a session.
 */
public class LoginActivity extends AppCompatActivity
        implements LoginResultListener, LoginCompletionListener, View.OnClickListener {

    public final ThirdLoginManager thirdLoginManager = new ThirdLoginManager();
    public LoginButton googleButton;
    public LoginButton facebookButton;
    /** The button whose sign-in is running, null when none is. */
    public LoginButton loggingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        googleButton = findViewById(R.id.login_google_btn);
        googleButton.setThirdLoginType("google");
        googleButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.login_facebook_btn);
        facebookButton.setThirdLoginType("facebook");
        facebookButton.setOnClickListener(this);
        findViewById(R.id.login_close).setOnClickListener(v -> finish());
        thirdLoginManager.setListener(this);
        // ThirdLoginManager follows this screen's lifecycle as an observer.
        getLifecycle().addObserver(thirdLoginManager);
        // Registered so that onLoginCompleted hears the outcome of loginWithThirdParty.
        AccountManager.Holder.INSTANCE.addListener((LoginCompletionListener) this);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so AccountManager does not keep calling a destroyed screen.
        AccountManager.Holder.INSTANCE.loginListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // While a sign-in runs, further clicks on either button are ignored.
        if (loggingButton != null) {
            return;
        }
        // Only the two LoginButtons use this screen as their click listener, because the close
        // view has its own lambda, so the cast holds.
        loggingButton = (LoginButton) v;
        loggingButton.enterLoggingMode();
        if (v == googleButton) {
            thirdLoginManager.loginWithGoogle(this);
        } else {
            thirdLoginManager.loginWithFacebook(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Provider results arrive here and are handed to the manager, which then calls onAuth or
        // onError.
        thirdLoginManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuth(LoginRequest request) {
        // Only the provider type and its open id are sent, and the remaining two arguments are
        // null.
        AccountManager.Holder.INSTANCE.loginWithThirdParty(request.type, request.openId, null, null);
    }

    @Override
    public void onError(int code, String msg) {
        int text;
        // Code 1 means the user cancelled. Codes from ERROR_FACEBOOK up to but not including
        // 400000 are Facebook errors, and every other code is shown as a Google error.
        if (code == 1) {
            text = R.string.login_status_msg_cancelled;
        } else if (code >= FacebookLoginCallback.ERROR_FACEBOOK && code < 400000) {
            text = R.string.login_status_msg_facebook_error;
        } else {
            text = R.string.login_status_msg_google_error;
        }
        endLogging(text);
    }

    /** The app's login call ended: with a session the screen closes, otherwise it can be tried again. */
    @Override
    public void onLoginCompleted(boolean success, int errorCode, Object extra) {
        // With no sign-in running from this screen, for example after endLogging, a completion is
        // ignored.
        if (loggingButton == null) {
            return;
        }
        // Both the reported success and an actual logged-in session are needed before the screen
        // closes with RESULT_OK.
        if (success && AccountManager.Holder.INSTANCE.isLoggedIn()) {
            ToastUtils.showToast(this, R.string.login_status_msg_success);
            setResult(RESULT_OK);
            finish();
        } else {
            endLogging(R.string.login_failed);
        }
    }

    private void endLogging(int text) {
        // Leaves logging mode and clears the marker, so the next click is accepted; the message is
        // shown even when no button was active.
        if (loggingButton != null) {
            loggingButton.exitLoggingMode();
            loggingButton = null;
        }
        ToastUtils.showToast(this, text);
    }
}
