package app.core.login.model;

/**
 * What a sign-in provider gave for the app's own login call: the provider (google or facebook)
 * and the id the server knows the account by.
 */
public class LoginRequest {
    public final String type;
    public final String openId;

    public LoginRequest(String type, String openId) {
        this.type = type;
        this.openId = openId;
    }
}
