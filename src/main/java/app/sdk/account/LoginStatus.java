package app.sdk.account;

import app.sdk.account.model.LoginSession;

/**
 * Where the account stands: 0 signed out, 1 signed in, 2 signing out, 3 signing in; userInfo is
 * the session once one is loaded.
 */
public class LoginStatus {
    public static final int SIGNED_OUT = 0;
    public static final int SIGNED_IN = 1;
    public static final int SIGNING_OUT = 2;
    public static final int SIGNING_IN = 3;

    public volatile int statusCode = SIGNED_OUT;
    public volatile LoginSession userInfo;

    public void setState(int statusCode) {
        this.statusCode = statusCode;
    }
}
