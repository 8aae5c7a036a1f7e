package app.clip.core.home.coin.state;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that show coin and message state (check-in, red dots) listen here; whoever changes
 * that state dispatches, and every listener refreshes.
 */
public class CoinStateManager {
    private static final CoinStateManager INSTANCE = new CoinStateManager();

    public final CopyOnWriteArrayList<CoinStateListener> listeners = new CopyOnWriteArrayList<>();
    public final Dispatcher dispatcher = new Dispatcher();

    public static CoinStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CoinStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CoinStateListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that the state changed. */
    public class Dispatcher {
        public void dispatch() {
            for (CoinStateListener listener : listeners) {
                listener.onCoinStateChanged();
            }
        }
    }
}
