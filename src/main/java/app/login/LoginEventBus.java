package app.login;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/** Carries the signed-in user's unlikes to the pages that list that user's posts and likes. */
public class LoginEventBus {

    private static final LoginEventBus INSTANCE = new LoginEventBus();

    private final CopyOnWriteArrayList<LoginListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LoginEventBus getInstance() {
        return INSTANCE;
    }

    public void register(LoginListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(LoginListener listener) {
        listeners.remove(listener);
    }

    /** Tells every registered page on the main thread. */
    public void notifyUnlike(final String id) {
        mainHandler.post(() -> {
            for (LoginListener listener : listeners) {
                listener.onUnlike(id);
            }
        });
    }
}
