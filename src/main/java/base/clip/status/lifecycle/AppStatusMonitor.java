/*
 * One shared monitor counts started activities and flips a background flag, notifying listeners
 * with 1 or 2 only when the flag changes. Nothing is counted until addListener has run with an
 * application available. After that, the lifecycle callbacks drive the flag that isBackground
 * reads.
 */
package base.clip.status.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.base.AppContext;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app goes to the background (1: its last started activity stopped) and
 * comes back (2: an activity started again), tracking the started activities through the
 * application's lifecycle callbacks, registered with the first listener (activities started before
 * that, like the splash screen handing over to the main screen, are not counted).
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
    private Application registeredWith;
    /**
     * Weak keys keep an activity that never stops from being held here.
     */
    private final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean background;

    public synchronized void addListener(Listener listener) {
        Application application = AppContext.getApplication();
        // Registers once per application object. A new registration also starts the count over, so
        // activities started earlier are not in the set.
        if (application != null && application != registeredWith) {
            application.registerActivityLifecycleCallbacks(this);
            registeredWith = application;
            started.clear();
            background = false;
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
        // The copy-on-write list lets a listener remove itself inside onStatusChanged without
        // breaking this loop.
        for (Listener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        if (background) {
            background = false;
            notifyStatus(STATUS_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stops of uncounted activities are ignored, so they cannot empty the set early.
        if (!started.remove(activity)) {
            return;
        }
        // Example: A and B start; A stops and leaves B, with no event; B stops, which empties the
        // set and reports 1. A rotation's stop is skipped because the recreated activity starts
        // right after.
        if (started.isEmpty() && !activity.isChangingConfigurations()) {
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
