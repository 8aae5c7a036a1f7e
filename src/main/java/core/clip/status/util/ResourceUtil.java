package core.clip.status.util;

import app.base.AppContext;

/** The app's strings for code without a context at hand (dialog texts built before showing). */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }
}
