package app.core.base.account.auth.model;

/**
 * The credentials a login answer carries: the account id and the token later requests send.
 */
public class AuthInfo {

    public String userId;
    public String token;

    @Override
    public String toString() {
        return "AuthInfo{userId=" + userId + "}";
    }
}
