package core.clip.status.ad.tracker;

import android.app.Activity;

import com.brinelin.clipstatusvideo.app.StatusApplication;

/**
 * The activity on top, by simple class name, as the app's lifecycle callbacks
 * (StatusApplication.sAppLifecycleCallbacks) last saw it; null when none is known.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static String getCurrentActivityName() {
        Activity activity = StatusApplication.getTopActivity();
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    public static boolean isCurrentActivity(String simpleName) {
        return simpleName != null && simpleName.equals(getCurrentActivityName());
    }
}
