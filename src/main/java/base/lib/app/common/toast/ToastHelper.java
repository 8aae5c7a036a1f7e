package base.lib.app.common.toast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.base.AppContext;
import app.widget.toast.ToastUtils;

/**
 * The toast calls of the main screens and the ad modules. Showing and hiding go through
 * ToastUtils. The calls without arguments in the ad code (addToast, showError, showErrorToast)
 * mark debug points whose messages are not kept: they only log the calling place in a debuggable
 * build and show nothing.
 */
public final class ToastHelper {

    private static final String TAG = "ToastHelper";

    private ToastHelper() {
    }

    public static void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }

    public static void show(Context context, String text, int duration) {
        ToastUtils.show(context, text, duration, 0);
    }

    public static void show(Context context, String text, int duration, int gravity) {
        ToastUtils.show(context, text, duration, gravity);
    }

    public static void cancel() {
        ToastUtils.cancel();
    }

    public static void dismiss() {
        ToastUtils.cancel();
    }

    public static void cancelAll() {
        ToastUtils.cancel();
    }

    /** Whether the app runs as a debuggable build. */
    public static boolean isDebug() {
        Context context = AppContext.getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void addToast() {
        debugPoint("addToast");
    }

    public static void showError() {
        debugPoint("showError");
    }

    public static void showErrorToast() {
        debugPoint("showErrorToast");
    }

    private static void debugPoint(String name) {
        if (isDebug()) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.d(TAG, name + " at " + (stack.length > 2 ? stack[2] : "?"));
        }
    }
}
