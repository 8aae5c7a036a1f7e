package app.push.notify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks once for the notification permission pushes need (Android 13 and later); on older systems
 * and once granted or asked, nothing.
 */
public class NotificationPermissionHelper {

    public static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";
    public static final int REQUEST_CODE = 1300;

    public boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the system was asked now. */
    public boolean request(Activity activity) {
        if (activity == null || isGranted(activity)) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PushNotificationManager.PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean("notification_permission_asked", false)) {
            return false;
        }
        prefs.edit().putBoolean("notification_permission_asked", true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_CODE);
        return true;
    }
}
