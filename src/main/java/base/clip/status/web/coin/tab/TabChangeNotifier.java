/*
 * One shared notifier keeps a duplicate-free listener list and calls each listener in turn with
 * the tab key passed to notifyTabChanged.
 */
package base.clip.status.web.coin.tab;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the main pager's tab changes to the listeners (the main screen's download reward toast). */
public class TabChangeNotifier {

    private static final TabChangeNotifier INSTANCE = new TabChangeNotifier();

    public static TabChangeNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during notification; the loop sees
     * the list as it was when it began.
     */
    private final CopyOnWriteArrayList<TabChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TabChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TabChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyTabChanged(String tab) {
        for (TabChangeListener listener : listeners) {
            listener.onTabChanged(tab);
        }
    }
}
