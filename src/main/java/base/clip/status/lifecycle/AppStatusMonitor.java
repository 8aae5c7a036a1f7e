package base.clip.status.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.base.AppContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (1: its last started activity stopped) and
 * comes back (2: an activity started again), counting started activities through the
 * application's lifecycle callbacks, registered with the first listener.
 */
public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {

    public static final int STATUS_BACKGROUND = 1;
    public static final int STATUS_FOREGROUND = 2;

    public interface Listener {
        void onStatusChanged(int status);
    }

    private static final AppStatusMonitor INSTANCE = new AppStatusMonitor();

    public static AppStatusMonitor getInstance() {
        return INSTANCE;
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    private int started;
    private boolean background;

    public synchronized void addListener(Listener listener) {
        if (!registered && AppContext.getApplication() != null) {
            AppContext.getApplication().registerActivityLifecycleCallbacks(this);
            registered = true;
            // the activity adding the listener is being created: it counts as started
            started = 1;
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isBackground() {
        return background;
    }

    private void notifyStatus(int status) {
        for (Listener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (background) {
            background = false;
            notifyStatus(STATUS_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0 && !activity.isChangingConfigurations()) {
            background = true;
            notifyStatus(STATUS_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
