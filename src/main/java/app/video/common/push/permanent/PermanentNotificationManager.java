package app.video.common.push.permanent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.push.PushBroadcastReceiver;
import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationInfo;
import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationService;

import java.util.ArrayList;
import java.util.List;

/**
 * The permanent notification: one of a group of infos shown at a time (id 1100 on the
 * "PermanentNotification" channel) and kept up by PermanentNotificationService. A tap opens the
 * info's content, "change" shows the next info of the group, "close" takes it down; an info with
 * closeExpireDay keeps it down for that many days.
 */
public class PermanentNotificationManager {
    public static final int NOTIFICATION_ID = 1100;
    public static final String CHANNEL_ID = "PermanentNotification";
    public static final String ACTION_CLICK = "com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK";
    public static final String ACTION_CLOSE = "com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CLOSE";
    public static final String ACTION_CHANGE = "com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CHANGE";
    public static final String PREFS_NAME = "permanent_notification";
    public static final String KEY_CLOSED_UNTIL = "closed_until";
    public static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final PermanentNotificationManager INSTANCE = new PermanentNotificationManager();

    /** What the service shows while it runs; null while no info is shown. */
    public volatile Notification notification;
    public final List<PermanentNotificationInfo> infos = new ArrayList<>();
    public PermanentNotificationInfo current;

    public static PermanentNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the first of the group. False (nothing shown) for an empty group or while the user's
     * last close still holds.
     */
    public synchronized boolean show(Context context, List<PermanentNotificationInfo> group) {
        if (group == null || group.isEmpty() || isClosed(context)) {
            return false;
        }
        infos.clear();
        infos.addAll(group);
        display(context, infos.get(0));
        return true;
    }

    public boolean isClosed(Context context) {
        return prefs(context).getLong(KEY_CLOSED_UNTIL, 0L) > System.currentTimeMillis();
    }

    /** The content was opened (PushNotificationManager did that); the notification stays. */
    public synchronized void clickNotification(Context context, PermanentNotificationInfo info) {
        info.clicked = true;
        info.userClick = true;
        PushStatistics.reportNotificationAction(info.getNotificationId(), info.getPushType(), info.getContentType(), "click");
    }

    /**
     * Takes the notification down and stops the service. With closeExpireDay above 0 it stays down
     * for that many days, whatever show is asked.
     */
    public synchronized void closeNotification(Context context, PermanentNotificationInfo info) {
        if (info.getCloseExpireDay() > 0) {
            prefs(context).edit().putLong(KEY_CLOSED_UNTIL,
                    System.currentTimeMillis() + info.getCloseExpireDay() * DAY_MS).apply();
        }
        notification = null;
        current = null;
        infos.clear();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        PermanentNotificationService.stop(context);
        PushStatistics.reportNotificationAction(info.getNotificationId(), info.getPushType(), info.getContentType(), "close");
    }

    /** Shows the info after this one in the group, the first after the last. */
    public synchronized void changeNotification(Context context, PermanentNotificationInfo info) {
        if (infos.isEmpty()) {
            return;
        }
        int index = indexOf(info);
        display(context, infos.get((index + 1) % infos.size()));
    }

    private int indexOf(PermanentNotificationInfo info) {
        for (int i = 0; i < infos.size(); i++) {
            PermanentNotificationInfo item = infos.get(i);
            if (item.getNotificationId() == info.getNotificationId() && TextUtils.equals(item.getIndex(), info.getIndex())) {
                return i;
            }
        }
        return -1;
    }

    private void display(Context context, PermanentNotificationInfo info) {
        current = info;
        info.showed = true;
        info.setIsLastOne(infos.indexOf(info) == infos.size() - 1);
        notification = build(context, info);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
        try {
            PermanentNotificationService.start(context);
        } catch (SecurityException | IllegalStateException e) {
            // The system refuses a foreground service now (app in the background); the
            // notification is up without it.
        }
        PushStatistics.reportNotificationAction(info.getNotificationId(), info.getPushType(), info.getContentType(), "show");
    }

    public Notification build(Context context, PermanentNotificationInfo info) {
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(info.contentTitle)
                .setContentText(info.contentText)
                .setContentIntent(broadcast(context, ACTION_CLICK, 1101, info))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setVibrate(new long[]{0L})
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (info.isBtnShow() && !TextUtils.isEmpty(info.getBtnText())) {
            builder.addAction(0, info.getBtnText(), broadcast(context, ACTION_CLICK, 1104, info));
        }
        if (info.isChangeMode() && infos.size() > 1) {
            builder.addAction(0, context.getString(R.string.permanent_notification_change_btn_text),
                    broadcast(context, ACTION_CHANGE, 1103, info));
        }
        if (info.isCloseShow()) {
            builder.addAction(0, context.getString(android.R.string.cancel), broadcast(context, ACTION_CLOSE, 1102, info));
        }
        return builder.build();
    }

    private static PendingIntent broadcast(Context context, String action, int requestCode, PermanentNotificationInfo info) {
        Intent intent = new Intent(context, PushBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("push_type", info);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification), NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
