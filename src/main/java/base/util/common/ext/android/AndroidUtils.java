package base.util.common.ext.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import common.util.CommonUtils;

/**
 * The Android checks and conversions the file, image and tip helpers of AppUtils use.
 */
public final class AndroidUtils {

    private static final String TAG = "AndroidUtils";

    private AndroidUtils() {
    }

    /** Logs message with the caller's stack when called on the main thread; the work goes on. */
    public static void checkWorkerThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, message, new IllegalStateException("on the main thread"));
        }
    }

    public static boolean isContextAlive(Context context) {
        return CommonUtils.isContextAlive(context);
    }

    /** True for an Activity that is destroyed; other contexts live as long as the app. */
    public static boolean isContextDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public static int dpToPx(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    /** Writes bitmap to file at full quality; false when it cannot be written. */
    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (file == null || bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return false;
        }
    }
}
