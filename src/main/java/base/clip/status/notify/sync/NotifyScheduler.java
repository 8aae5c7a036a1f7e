package base.clip.status.notify.sync;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.base.AppContext;
import base.basic.core.common.thread.ThreadHelper;

/**
 * Starts the app's notifications after a delay. Type 1 is the permanent notification: its
 * foreground service starts unless the user closed the notification and the closing has not run
 * out yet (PermanentNotificationManager's "closed_until" in "permanent_notification").
 */
public class NotifyScheduler {

    public static final int TYPE_PERMANENT = 1;
    static final String SERVICE = "com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationService";

    private static final NotifyScheduler INSTANCE = new NotifyScheduler();

    public static NotifyScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(int type, long delayMs) {
        if (type != TYPE_PERMANENT) {
            return;
        }
        ThreadHelper.mainHandler.postDelayed(this::startPermanent, delayMs);
    }

    /** False when closed by the user or when the system refused the service. */
    public boolean startPermanent() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        long closedUntil = context.getSharedPreferences("permanent_notification", Context.MODE_PRIVATE)
                .getLong("closed_until", 0L);
        if (System.currentTimeMillis() < closedUntil) {
            return false;
        }
        try {
            ContextCompat.startForegroundService(context, new Intent().setClassName(context, SERVICE));
            return true;
        } catch (SecurityException | IllegalStateException e) {
            return false;
        }
    }
}
