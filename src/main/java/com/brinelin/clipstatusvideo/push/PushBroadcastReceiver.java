/*
 * Routes notification broadcasts by their action string, reading the Parcelable stored under the
 * "push_type" extra in every branch. A push or permanent-notification click goes to
 * PushNotificationManager.dispatchPush. A permanent click that carries a PermanentNotificationInfo
 * also goes to PermanentNotificationManager.clickNotification. Close and change actions go only to
 * PermanentNotificationManager, and a change is also reported to PushStatistics.
 */
package com.brinelin.clipstatusvideo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import app.video.common.push.permanent.PermanentNotificationManager;
import app.video.common.push.permanent.PushStatistics;
import app.push.notify.PushNotificationManager;

import com.brinelin.clipstatusvideo.push.permanent.PermanentNotificationInfo;
import com.xl.basic.push.bean.PushOriginalMsg;

/**
 * It is the public broadcast receiver for all the notification related actions.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.vid007.vclip.ACTION_PUSH_NOTIFICATION_CLICK")
                || TextUtils.equals(action, "com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK")) {
            Parcelable data = intent.getParcelableExtra("push_type");
            // If the extra is a Parcelable of another class, this cast throws ClassCastException;
            // a missing extra is passed on to dispatchPush as null.
            PushOriginalMsg pushOriginalMsg = (PushOriginalMsg) data;
            String log = "pushOriginalMsg = " + (pushOriginalMsg != null ? pushOriginalMsg.getPushType() : null);
            PushNotificationManager.Holder.INSTANCE.dispatchPush(context, pushOriginalMsg);
            if (TextUtils.equals(action, "com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK")) {
                // A null extra or a plain PushOriginalMsg stops here after the generic dispatch,
                // so only PermanentNotificationInfo instances reach clickNotification.
                if (!(data instanceof PermanentNotificationInfo)) {
                    return;
                }
                PermanentNotificationInfo info = (PermanentNotificationInfo) data;
                PermanentNotificationManager.getInstance().clickNotification(context, info);
            }
        } else if ("com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CLOSE".equals(action)) {
            Parcelable data = intent.getParcelableExtra("push_type");
            // A null extra or one of another type is ignored, so closeNotification never receives
            // null.
            if (!(data instanceof PermanentNotificationInfo)) {
                return;
            }
            PermanentNotificationInfo info = (PermanentNotificationInfo) data;
            PermanentNotificationManager.getInstance().closeNotification(context, info);
        } else if ("com.vid007.vclip.ACTION_PERMANENT_NOTIFICATION_CLICK_CHANGE".equals(action)) {
            Parcelable data = intent.getParcelableExtra("push_type");
            if (!(data instanceof PermanentNotificationInfo)) {
                return;
            }
            PermanentNotificationInfo info = (PermanentNotificationInfo) data;
            // The statistic that follows uses the id, push type and content type of this same info
            // object.
            PermanentNotificationManager.getInstance().changeNotification(context, info);
            // 通知栏内换一组上报
            PushStatistics.reportNotificationAction(info.getNotificationId(), info.getPushType(), info.getContentType(), "change");
        }
    }
}
