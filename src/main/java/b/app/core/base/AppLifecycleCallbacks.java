/*
 * Records the most recently created or resumed activity and counts started minus stopped
 * activities, so isForeground is true while any activity is started.
 */
package b.app.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Tracks the activity on top and how many activities are started. */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly so a finished activity is not kept alive; getTopActivity gives null once it has
     * been collected.
     */
    private WeakReference<Activity> topActivity;
    private int startedCount;

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Floors the count at zero, so a stop without a matching start cannot make it negative.
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current top is cleared; destroying any other activity leaves it in place.
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }
}
