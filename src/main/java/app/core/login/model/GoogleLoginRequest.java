package app.core.login.model;

/** A Google sign-in: the server auth code, which the server exchanges for the account. */
public class GoogleLoginRequest extends LoginRequest {
    public GoogleLoginRequest(String serverAuthCode) {
        super("google", serverAuthCode);
    }
}
