package app.base.client;

import android.os.Build;

/** Describes the device the app runs on, for log and report lines. */
public final class ClientInfo {

    public static final String description = Build.MANUFACTURER + " " + Build.MODEL
            + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

    private ClientInfo() {
    }
}
