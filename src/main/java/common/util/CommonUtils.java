package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.Collection;

import app.analytics.AnalyticsEvent;
import app.base.AppContext;
import app.network.NetworkUtils;

/**
 * Small context, display, window, file and event helpers shared by many screens. AppUtils and
 * DisplayUtils hand their members of the same kind to these.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * False for null, and for an Activity (also one wrapped in a ContextWrapper) that is finishing
     * or destroyed. Image loads and dialogs check this first, since both fail on a dead Activity.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || !isActivityInvalid(activity);
    }

    public static boolean isContextValid(Context context) {
        return isContextAlive(context);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Rounds to the nearest pixel, so 12 dp at density 2.75 gives 33 px.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int spToPx(Context context, float sp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(sp * resources.getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return displayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return displayMetrics(context).heightPixels;
    }

    private static DisplayMetrics displayMetrics(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /**
     * Lets the content draw under a transparent status bar; the layouts keep a placeholder view of
     * status bar height at the top. Call before setContentView.
     */
    public static void setupStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void initWindow(Activity activity) {
        setupStatusBar(activity);
    }

    /**
     * Deletes a file, or a directory with everything in it. Null or missing is a no-op.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        deleteFiles(file);
        file.delete();
    }

    /**
     * Empties a directory but keeps it; a plain file is left alone.
     */
    public static void deleteFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /**
     * The extension with its dot, lower-cased: "a/b.JPG" gives ".jpg". isUrl drops any query or
     * fragment first, so "https://h/p/x.png?w=1" gives ".png". "" when the last segment has no
     * dot.
     */
    public static String getFileExtension(String name, boolean isUrl) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String path = name;
        if (isUrl) {
            int cut = path.length();
            int query = path.indexOf('?');
            int fragment = path.indexOf('#');
            if (query >= 0) {
                cut = Math.min(cut, query);
            }
            if (fragment >= 0) {
                cut = Math.min(cut, fragment);
            }
            path = path.substring(0, cut);
        }
        String lastSegment = path.substring(path.lastIndexOf('/') + 1);
        int dot = lastSegment.lastIndexOf('.');
        if (dot < 0 || dot == lastSegment.length() - 1) {
            return "";
        }
        return lastSegment.substring(dot).toLowerCase();
    }

    public static String getFileExtension(String name) {
        return getFileExtension(name, false);
    }

    /**
     * The fields an ad event carries besides its own: the network type ("wifi", "4g", ...) and the
     * app version. Nothing is added before the app context is set.
     */
    public static void addCommonParams(AnalyticsEvent event) {
        Context context = AppContext.getContext();
        if (event == null || context == null) {
            return;
        }
        event.put("net_type", NetworkUtils.getNetworkType(context));
        try {
            event.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always there
        }
    }
}
