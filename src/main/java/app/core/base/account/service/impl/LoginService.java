package app.core.base.account.service.impl;

import android.text.TextUtils;

import app.core.base.account.auth.model.AuthInfo;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;

/**
 * The account service AdReportUtils reaches through ReportUtils.getLoginService(): its auth
 * manager puts fresh credentials into the signed-in session.
 */
public final class LoginService {

    public static final LoginService INSTANCE = new LoginService();

    private final AuthManager authManager = new AuthManager();

    private LoginService() {
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public static final class AuthManager {

        /** The token (and the id, when given) replace those of the current session. */
        public void update(AuthInfo info) {
            if (info == null || TextUtils.isEmpty(info.token)) {
                return;
            }
            LoginSession session = AccountManager.Holder.INSTANCE.session;
            if (session == null) {
                return;
            }
            session.token = info.token;
            session.accessToken = info.token;
            if (!TextUtils.isEmpty(info.userId)) {
                session.userId = info.userId;
                session.uid = info.userId;
            }
        }
    }
}
