package app.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.base.AppContext;
import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clip.status.video.R;

/**
 * Shows the app's toasts, from any thread, one at a time: a new toast replaces the one still on
 * screen. A null context falls back to the application context. The last int of the four-argument
 * forms is a Gravity; 0 keeps the system position.
 */
public final class ToastUtils {

    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, String text, int duration, int gravity) {
        final Context appContext = appContext(context);
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        TaskExecutor.runOnUiThread(() -> {
            cancelCurrent();
            Toast toast = Toast.makeText(appContext, text,
                    duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            current = toast;
            toast.show();
        });
    }

    public static void show(Context context, int resId) {
        Context appContext = appContext(context);
        if (appContext != null) {
            show(appContext, appContext.getString(resId), Toast.LENGTH_SHORT, 0);
        }
    }

    /** The "network unavailable" toast, shown when a request can't be sent. */
    public static void showNoNetwork(Context context) {
        show(context, R.string.network_unavailable_tips);
    }

    /** The "network error" toast, shown when a request failed. */
    public static void showNetworkError(Context context) {
        show(context, R.string.network_error_tips);
    }

    /** Shows text for about the given number of seconds: the long duration above 2 s. */
    public static void showMessage(Context context, String text, int seconds) {
        show(context, text, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, 0);
    }

    /** Hides the toast on screen, if any. */
    public static void cancel() {
        TaskExecutor.runOnUiThread(ToastUtils::cancelCurrent);
    }

    // The same calls under the other names the callers use.

    public static void show(Context context) {
        showNoNetwork(context);
    }

    public static void showToast(Context context) {
        showNoNetwork(context);
    }

    public static void showNoNetworkToast(Context context) {
        showNoNetwork(context);
    }

    public static void showDefault(Context context) {
        showNetworkError(context);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text, int duration, int gravity) {
        show(context, text, duration, gravity);
    }

    public static void showText(Context context, String text, int duration, int gravity) {
        show(context, text, duration, gravity);
    }

    public static void showToastMessage(Context context, String text, int duration, int gravity) {
        show(context, text, duration, gravity);
    }

    private static void cancelCurrent() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private static Context appContext(Context context) {
        return context != null ? context.getApplicationContext() : AppContext.getContext();
    }
}
