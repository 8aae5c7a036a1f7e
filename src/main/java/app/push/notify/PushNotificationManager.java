package app.push.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xl.basic.push.bean.PushOriginalMsg;

import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import app.video.common.push.permanent.PushStatistics;

/**
 * The app's side of push: which user the device's pushes are addressed to (pushClient), keeping
 * that in step with the signed-in account (dispatcher), and what a tapped push does
 * (dispatchPush: the app opens through its launcher, which hands the push to MainActivity and its
 * PushMessageHandler).
 */
public class PushNotificationManager {
    public static final String PREFS_NAME = "push_client";
    public static final String EXTRA_PUSH_ORIGINAL_MSG = "extra_push_original_msg";
    public static final String EXTRA_PUSH_IS_FROM_SERVER = "extra_push_is_from_server";

    public static class Holder {
        public static final PushNotificationManager INSTANCE = new PushNotificationManager();
    }

    public static class InstanceHolder {
        public static final PushNotificationManager instance = Holder.INSTANCE;
    }

    public final PushClient pushClient = new PushClient();
    public final Dispatcher dispatcher = new Dispatcher();

    /**
     * A tapped push: marks it clicked, reports it, takes its notification down and opens the app
     * with it (the app's own pushes are not "from server").
     */
    public void dispatchPush(Context context, PushOriginalMsg msg) {
        if (context == null || msg == null) {
            return;
        }
        msg.clicked = true;
        msg.userClick = true;
        PushStatistics.reportNotificationAction(msg.getNotificationId(), msg.getPushType(), msg.getContentType(), "click");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && !msg.sticky && msg.getNotificationId() != 1100) {
            manager.cancel(msg.getNotificationId());
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtra(EXTRA_PUSH_ORIGINAL_MSG, msg);
        intent.putExtra(EXTRA_PUSH_IS_FROM_SERVER, !"localpush".equals(msg.pushFrom));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static SharedPreferences prefs() {
        Context context = ApiHost.appContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The user the device's pushes go to; "" for none (signed out). */
    public static class PushClient {
        public static final String KEY_BOUND_USER = "bound_user";

        public String getBoundUser() {
            SharedPreferences prefs = prefs();
            return prefs == null ? "" : prefs.getString(KEY_BOUND_USER, "");
        }

        public void bindUser(String userId) {
            SharedPreferences prefs = prefs();
            if (prefs != null && !TextUtils.isEmpty(userId)) {
                prefs.edit().putString(KEY_BOUND_USER, userId).apply();
            }
        }

        /** Only the user bound now is unbound; another user's id changes nothing. */
        public void unbindUser(String userId) {
            SharedPreferences prefs = prefs();
            if (prefs != null && TextUtils.equals(userId, getBoundUser())) {
                prefs.edit().remove(KEY_BOUND_USER).apply();
            }
        }
    }

    /** Keeps the push binding in step with the session a login token belongs to. */
    public class Dispatcher {
        /** A token binds the signed-in user; no token unbinds whoever is bound. */
        public void dispatch(String loginToken) {
            AccountManager account = AccountManager.Holder.INSTANCE;
            if (TextUtils.isEmpty(loginToken) || !account.isLoggedIn()) {
                pushClient.unbindUser(pushClient.getBoundUser());
            } else {
                pushClient.bindUser(account.getUserId());
            }
        }
    }
}
