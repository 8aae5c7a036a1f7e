/*
 * Wraps Facebook and Google sign-in for an Activity and reports their results to one listener. As
 * a lifecycle observer it creates the Facebook callback manager on ON_CREATE and unregisters it on
 * ON_DESTROY. loginWithFacebook and loginWithGoogle start the flows, and the host Activity must
 * pass its onActivityResult arguments to handleActivityResult. That method feeds Facebook's
 * callback manager and, for request code 1000, turns the Google result into an onAuth or onError
 * call. logOut2 signs out of the named platform and reports through statusCallback. Each result
 * this class delivers goes through a cast of listener to LoginResultListener, so the object given
 * to setListener must implement it.
 */
package com.cyvolio.login.sdkwrap;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.login.LoginResultListener;
import app.core.login.model.GoogleLoginRequest;
import app.account.model.LoginEvent;
import app.sdk.account.listener.AccountListener;
import app.core.login.callback.FacebookLoginCallback;
import app.core.login.callback.SignOutListener;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.cyvolio.login.R;

import java.util.Arrays;

public class ThirdLoginManager implements LifecycleObserver {

    //Facebook
    public CallbackManager callbackManager = null;

    /**
     * 第三方SDK登录结果回调接口
     */
    public ResultListener listener = null;

    /**
     * 第三方SDK登出结果回调接口
     */
    public AccountListener statusCallback = null;

    /**
     * 第三方SDK登录结果回调接口
     */
    public interface ResultListener{
    }

    /**
     * 在使用第三方登陆SDK时需要在对应Activity的onActivityResult()
     * 方法中调用此接口，以便SDK自动回调其监听
     *
     * @param requestCode {@code onActivityResult()情景下的参数}
     * @param resultCode {@code onActivityResult()情景下的参数}
     * @param data {@code onActivityResult()情景下的参数}
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        //Facebook
        callbackManager.onActivityResult(requestCode, resultCode, data);
        //Google (请求码 1000)
        if (requestCode == 1000) {
            // Decodes the Google sign-in result carried in the returned Intent; its status and
            // account decide success below.
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount signInAccount = signInResult.getSignInAccount();
            Task<GoogleSignInAccount> task;
            // Success needs both an OK status and a non-null account. If either fails, the Task
            // holds an ApiException built from the status, so both outcomes go through the single
            // getResult call below.
            if (signInResult.getStatus().isSuccess() && signInAccount != null) {
                task = Tasks.forResult(signInAccount);
            }else {
                task = Tasks.forException(ApiExceptionUtil.fromStatus(signInResult.getStatus()));
            }
            try {
                // getResult(ApiException.class) returns the account on success and rethrows the
                // stored ApiException on failure, which sends control to the catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The server auth code is present because getGoogleSignInClient requested it with
                // the server client id; it reaches the listener inside a GoogleLoginRequest.
                String googleServerAuthCode = account.getServerAuthCode();
                ((LoginResultListener) listener).onAuth(new GoogleLoginRequest(googleServerAuthCode));
            } catch (ApiException e) {
                int errorCode = e.getStatusCode();
                String msg = "signInResult:failed googleSignInStatusCode="
                        + errorCode;
                String errorMsg;
                // The three sign-in specific codes get fixed texts; any other code falls back to
                // the generic status code name from CommonStatusCodes.
                switch (errorCode){
                    case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                        errorMsg = "Sign in action cancelled";
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                        errorMsg = "Sign-in in progress";
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                        errorMsg = "A non-recoverable sign in failure occurred";
                        break;
                    default:
                        errorMsg = CommonStatusCodes.getStatusCodeString(errorCode);
                }
                String googleSignInStatusMsg = errorMsg;
                msg = msg + " googleSignInStatusMsg: " + googleSignInStatusMsg;
                int onErrorCode = 1;
                // Cancellation reports code 1, the same code reportLoginFailure uses. Every other
                // Google code is shifted by 400000, so status 7, for example, is reported as
                // 400007.
                if (errorCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    onErrorCode = 1;
                } else {
                    // Google错误码偏移 400000
                    onErrorCode = 400000 + errorCode;
                }
                ((LoginResultListener) listener).onError(onErrorCode, googleSignInStatusMsg);
            }
        }
    }

    /**
     * 发起facebook登录请求，请求包括公开信息和邮箱权限
     * @param activity host of you
     */
    public void loginWithFacebook(Activity activity){
        // The Facebook outcome reaches FacebookLoginCallback only after the host forwards
        // onActivityResult through handleActivityResult to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email"));
    }
    /**
     * 发起google登录请求，
     * 应当在onActivityResult()方法中处理返回结果
     * @param activity host of you
     */
    public void loginWithGoogle(Activity activity){
        // Request code 1000 must match the check in handleActivityResult, or the Google result is
        // never read.
        GoogleSignInClient googleSignInClient = getGoogleSignInClient(activity);
        activity.startActivityForResult(googleSignInClient.getSignInIntent(),
                1000);
    }
    /**
     * Reports a generic failure with code 1 and an empty message, through the same
     * LoginResultListener cast as the Google errors.
     */
    public void reportLoginFailure() {
        listener_onError(1, "");
    }

    private void listener_onError(int code, String msg) {
        ((LoginResultListener) listener).onError(code, msg);
    }


    /**
     * 注册第三方SDK登录事件监听
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        // A new callback manager is made on each ON_CREATE. handleActivityResult dereferences it,
        // so the observer must be registered and have seen ON_CREATE before any result arrives.
        callbackManager = new CallbackManagerImpl();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookLoginCallback(ThirdLoginManager.this));

    }
    /**
     * 取消注册第三方SDK登录事件监听
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // Unregisters the manager made in onCreate; the field still points at it afterwards.
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    public void setStatusCallback(AccountListener listener) {
        this.statusCallback = listener;
    }

    // 按第三方平台名称登出，结果通过statusCallback回调
    public void logOut2(String name, Activity activity){
        // Names match case-insensitively, so "Google" works. A null name fails both checks and
        // lands in the last branch.
        if ("google".equalsIgnoreCase(name)) {
            GoogleSignInClient googleSignInClient = getGoogleSignInClient(activity);
            // Google sign-out completes asynchronously. SignOutListener receives this manager, and
            // the listener is scoped to the activity's lifecycle.
            googleSignInClient.signOut().addOnCompleteListener(activity, new SignOutListener(this));
        } else if ("facebook".equalsIgnoreCase(name)){
            // Facebook logout is reported as success right after the call, without waiting for any
            // result.
            LoginManager.getInstance().logOut();
            if (statusCallback != null){
                statusCallback.onLogoutResult(new LoginEvent(true, 1));
            }
        }else {
            // Any other platform name reports a LoginEvent with false. When no statusCallback is
            // set, this branch has no visible effect.
            if (statusCallback != null){
                statusCallback.onLogoutResult(new LoginEvent(false, 1));
            }
        }

    }
    /**
     * Builds a fresh client on every call, with default sign-in, email, and a server auth code for
     * the client id in the string resource. loginWithGoogle and logOut2 both use it, so they share
     * one configuration.
     */
    public final GoogleSignInClient getGoogleSignInClient(Activity activity) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(activity.getString(R.string.google_login_server_client_id))
                .requestEmail().build();
        Preconditions.checkNotNull(signInOptions);
        return new GoogleSignInClient(
                activity, signInOptions);
    }

}
