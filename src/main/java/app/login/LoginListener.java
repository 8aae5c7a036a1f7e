package app.login;

/** Told through LoginEventBus when the signed-in user unlikes a post. */
public interface LoginListener {
    void onUnlike(String id);
}
