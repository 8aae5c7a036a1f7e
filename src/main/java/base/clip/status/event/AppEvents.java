/*
 * Wraps the process-local broadcast manager so that a null context or receiver is ignored, and
 * reports the analytics event for the rate prompt shown on exit.
 */
package base.clip.status.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.AnalyticsEvent;
import common.core.util.report.EventReporter;

/** The app's in-process broadcasts (local broadcasts by action) and the main screen's events. */
public final class AppEvents {

    private AppEvents() {
    }

    /**
     * Each call adds one filter holding just this action, so a receiver that listens for several
     * actions is registered once per action.
     */
    public static void registerReceiver(Context context, String action, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /** Unregisters the receiver from every action it was registered for. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // The null check matches registerReceiver, so calling this on an unset receiver does
        // nothing.
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void reportRateDialogShow() {
        AnalyticsEvent event = EventReporter.createEvent("vclip_me_page", "rate_guidance_show");
        // The "from" value records that the prompt appeared while leaving the app.
        event.add("from", "exit_app");
        EventReporter.report(event);
    }
}
