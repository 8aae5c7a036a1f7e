/*
 * Foreground service that keeps a persistent notification posted. start() launches it with
 * startForegroundService, and stop() stops it. onStartCommand posts PermanentNotificationManager's
 * current notification in the foreground under id 1100. If that notification is null, it first
 * builds a silent fallback on the "PermanentNotification" channel, whose tap fires the close
 * PendingIntent. onDestroy removes the foreground notification.
 */
package com.brinelin.clipstatusvideo.push.permanent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.magic.report.BroadcastReporter;
import app.video.common.push.permanent.PermanentNotificationManager;

import com.brinelin.clip.status.video.R;

/**
 * App永久保活通知服务
 */

public class PermanentNotificationService extends Service {
    /**
     * 启动服务
     */
    public static void start(Context context) throws SecurityException {
        Intent intent = new Intent();
        intent.setClass(context, PermanentNotificationService.class);
        // On Android O and later, the service must call startForeground soon after this call;
        // onStartCommand does so on every path.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * 关闭服务
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, PermanentNotificationService.class));
    }

    @Override
    public void onDestroy() {
        String msg = "onDestroy() this=" + this;
        // Passing true removes the foreground notification as well as leaving the foreground
        // state.
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = "onStartCommand() this=" + this;
        Notification notification = PermanentNotificationManager.getInstance().notification;
        if (notification == null) {
            // On O and later the channel must exist before the builder uses its id; below O this
            // method does nothing.
            createNotificationChannel();

            // A blank info is passed because the fallback has no server data; tapping the
            // notification sends the close action.
            PendingIntent closePi = BroadcastReporter.buildPermanentNotificationClosePendingIntent(this, new PermanentNotificationInfo());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PermanentNotification");
            builder.setContentIntent(closePi)
                    .setContentTitle(getString(com.xl.oversea.ad.common.R.string.app_name))
                    .setContentText(getString(com.xl.oversea.ad.common.R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(null)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setVibrate(new long[]{0L});
            notification = builder.build();
        }
        // The same id is used every time, so a repeated start replaces the posted notification
        // instead of adding a second one.
        startForeground(1100, notification);
        // After the process is killed, the system does not recreate the service; it runs again
        // only through another start().
        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 建立通知渠道
            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);

            // Low importance keeps the channel silent, and vibration is turned off below to match
            // the builder's silent settings.
            final NotificationChannel channel = new NotificationChannel("PermanentNotification",
                    "empty",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("empty");
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
