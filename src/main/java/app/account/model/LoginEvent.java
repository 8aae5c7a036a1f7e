package app.account.model;

/** An account change told to AccountListeners: whether it succeeded, and its type (1: logout). */
public class LoginEvent {
    public static final int TYPE_LOGOUT = 1;

    public final boolean success;
    public final int type;

    public LoginEvent(boolean success, int type) {
        this.success = success;
        this.type = type;
    }
}
