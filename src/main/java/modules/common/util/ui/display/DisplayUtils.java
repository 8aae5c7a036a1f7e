package modules.common.util.ui.display;

import android.content.Context;

import java.util.Collection;

import common.util.CommonUtils;

/**
 * dp conversion and an empty check for the template and photo-picker views.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return CommonUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CommonUtils.isEmpty(collection);
    }
}
