package app.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.model.LoginEvent;
import app.sdk.account.callback.LoginCompletionListener;
import app.sdk.account.listener.AccountListener;
import app.sdk.account.model.LoginSession;
import appbase.kit.core.network.error.ErrorInfo;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The login session read app-wide. The session lives in the "account" preferences; a login is
 * the app's own call to its server (POST /user/login), made through the network base. Login
 * results go to LoginCompletionListeners, logouts to AccountListeners, always on the main thread.
 * Callers reach the one instance and its state under several names; they are the same objects.
 */
public class AccountManager {

    public static final String PREFS_NAME = "account";
    public static final String LOGIN_PATH = "/user/login";
    public static final String PROFILE_PATH = "/user/profile/info";
    /** The sign-in screen that login(...) opens; it ends by calling loginWithThirdParty. */
    public static final String ACTION_LOGIN = "app.sdk.account.action.LOGIN";
    public static final int ERROR_NO_LOGIN_SCREEN = -1001;
    /** The server's answer to a token it does not know. */
    public static final int ERROR_INVALID_TOKEN = 4010;

    public static class Holder {
        public static final AccountManager INSTANCE = new AccountManager();
        public static final AccountManager instance = INSTANCE;
    }

    public static class ManagerHolder {
        public static final AccountManager INSTANCE = Holder.INSTANCE;
    }

    public static class AccountHolder {
        public static final AccountManager INSTANCE = Holder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final AccountManager INSTANCE = Holder.INSTANCE;
    }

    /** The current session (null when signed out), under the two names callers read. */
    public static class SessionStore {
        public volatile LoginSession session;
        public volatile LoginSession loginSession;
    }

    public final SessionStore sessionHolder = new SessionStore();
    public final SessionStore sessionStore = sessionHolder;
    public final SessionStore accountState = sessionHolder;
    public final SessionStore accountInfo = sessionHolder;
    public final SessionStore account = sessionHolder;
    /** Never null: an empty session (no accessToken) while signed out. */
    public volatile LoginSession session = new LoginSession();

    public final LoginStatus loginStatus = new LoginStatus();
    public final LoginStatus loginState = loginStatus;

    /** LoginCompletionListeners and AccountListeners together. */
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Object> loginListeners = listeners;
    public final CopyOnWriteArrayList<Object> accountListeners = listeners;

    public final LogoutHelper logoutHelper = new LogoutHelper();

    private final CopyOnWriteArrayList<LoginCompletionListener> pendingLogin = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NetworkHelper network = new NetworkHelper();
    private volatile boolean ready;

    AccountManager() {
        loadUserInfo();
    }

    /** Reads the saved session from the preferences. */
    public void loadUserInfo() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        setSession(LoginSession.read(prefs));
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoggedIn() {
        LoginSession s = sessionHolder.session;
        return s != null && s.loggedIn;
    }

    /** Whether the snapshot is of the account signed in now (both null counts as the same). */
    public boolean isSameAccount(LoginSession snapshot) {
        LoginSession s = sessionHolder.session;
        return TextUtils.equals(s == null ? null : s.uid, snapshot == null ? null : snapshot.uid);
    }

    public String getLoginToken() {
        LoginSession s = sessionHolder.session;
        return s == null ? null : s.token;
    }

    public String getUserId() {
        LoginSession s = sessionHolder.session;
        return s == null ? "" : s.uid;
    }

    public void addListener(LoginCompletionListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void addListener(AccountListener listener) {
        addAccountListener(listener);
    }

    public void addAccountListener(AccountListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void login() {
        login(null, "", null, true);
    }

    public void login(Activity activity, String from, LoginCompletionListener listener, boolean showGuide) {
        login(activity, from, listener, showGuide, null);
    }

    /**
     * Opens the sign-in screen; listener (once) and every added LoginCompletionListener hear how
     * it ends. Already signed in, it succeeds at once; with no sign-in screen it fails.
     */
    public void login(Activity activity, String from, LoginCompletionListener listener,
                      boolean showGuide, String countryCode) {
        if (isLoggedIn()) {
            if (listener != null) {
                mainHandler.post(() -> listener.onLoginCompleted(true, 0, from));
            }
            return;
        }
        if (listener != null) {
            pendingLogin.addIfAbsent(listener);
        }
        Context context = activity != null ? activity : ApiHost.appContext();
        Intent intent = new Intent(ACTION_LOGIN)
                .setPackage(context.getPackageName())
                .putExtra("from", from)
                .putExtra("show_guide", showGuide)
                .putExtra("country_code", countryCode);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            finishLogin(false, ERROR_NO_LOGIN_SCREEN, from);
            return;
        }
        loginStatus.setState(LoginStatus.SIGNING_IN);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The app's login call: the account a sign-in provider (google or facebook) vouched for is
     * exchanged with the server for a session, which is saved and told to the listeners.
     */
    public void loginWithThirdParty(final String type, final String openId, String nickname, String avatarUrl) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("open_id", openId);
            if (!TextUtils.isEmpty(nickname)) {
                body.put("nickname", nickname);
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                body.put("icon", avatarUrl);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        loginStatus.setState(LoginStatus.SIGNING_IN);
        network.addRequest(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(LOGIN_PATH), body,
                response -> {
                    int ret = response.optInt("ret", -1);
                    JSONObject data = response.optJSONObject("data");
                    if (ret == 0 && data != null && !TextUtils.isEmpty(data.optString("token"))) {
                        LoginSession s = LoginSession.fromJson(data, type, openId);
                        save(s);
                        setSession(s);
                        finishLogin(true, 0, type);
                    } else {
                        finishLogin(false, ret != 0 ? ret : ErrorInfo.OTHER, response.optString("msg"));
                    }
                },
                error -> finishLogin(false, ErrorInfo.parseVolleyError(error).code, type)));
    }

    public void fetchSession() {
        refreshSession();
    }

    /**
     * Reloads the saved session and, with a token, its profile from the server; a token the server
     * does not know signs out. LoginCompletionListeners hear the outcome.
     */
    public void refreshSession() {
        loadUserInfo();
        final LoginSession s = sessionHolder.session;
        if (s == null || TextUtils.isEmpty(s.token)) {
            finishLogin(true, 0, null);
            return;
        }
        JsonRequest request = new JsonRequest(Request.Method.GET, ApiHost.buildUrl(PROFILE_PATH),
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    int ret = response.optInt("ret", -1);
                    if (ret == 0 && data != null) {
                        if (isSameAccount(s)) {
                            s.updateProfile(data);
                            save(s);
                            setSession(s);
                        }
                        finishLogin(true, 0, null);
                    } else if (ret == ERROR_INVALID_TOKEN) {
                        clearSession();
                        finishLogin(false, ret, response.optString("msg"));
                        postEvent(new LoginEvent(true, LoginEvent.TYPE_LOGOUT));
                    } else {
                        finishLogin(false, ret, response.optString("msg"));
                    }
                },
                error -> finishLogin(false, ErrorInfo.parseVolleyError(error).code, null));
        request.headers = new HashMap<>();
        request.headers.put("token", s.token);
        network.addRequest(request);
    }

    /** Signs out here: the saved session is dropped and AccountListeners are told. */
    public void logout() {
        loginStatus.setState(LoginStatus.SIGNING_OUT);
        clearSession();
        postEvent(new LoginEvent(true, LoginEvent.TYPE_LOGOUT));
    }

    public void postEvent(final LoginEvent event) {
        mainHandler.post(() -> {
            for (Object listener : listeners) {
                if (listener instanceof AccountListener) {
                    ((AccountListener) listener).onAccountChanged(event);
                }
            }
        });
    }

    public class LogoutHelper {
        /** Signs out the session that holds token; a stale token changes nothing. */
        public void logout(String token, Context context) {
            if (TextUtils.equals(token, getLoginToken())) {
                AccountManager.this.logout();
            } else {
                postEvent(new LoginEvent(false, LoginEvent.TYPE_LOGOUT));
            }
        }
    }

    private void finishLogin(final boolean success, final int errorCode, final Object extra) {
        if (!success && loginStatus.statusCode == LoginStatus.SIGNING_IN) {
            loginStatus.setState(isLoggedIn() ? LoginStatus.SIGNED_IN : LoginStatus.SIGNED_OUT);
        }
        mainHandler.post(() -> {
            for (Object listener : listeners) {
                if (listener instanceof LoginCompletionListener) {
                    ((LoginCompletionListener) listener).onLoginCompleted(success, errorCode, extra);
                }
            }
            for (LoginCompletionListener listener : pendingLogin) {
                pendingLogin.remove(listener);
                listener.onLoginCompleted(success, errorCode, extra);
            }
        });
    }

    private void setSession(LoginSession s) {
        sessionHolder.session = s;
        sessionHolder.loginSession = s;
        session = s != null ? s : new LoginSession();
        loginStatus.userInfo = s;
        loginStatus.setState(s != null ? LoginStatus.SIGNED_IN : LoginStatus.SIGNED_OUT);
    }

    private void clearSession() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        setSession(null);
    }

    private void save(LoginSession s) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            s.write(prefs);
        }
    }

    private static SharedPreferences prefs() {
        Context context = ApiHost.appContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
