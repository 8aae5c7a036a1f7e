package app.basic.common.channel;

import app.base.AppContext;

/** Where the app came from: its package, as the store knows it. */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    public static String getPackageName() {
        return AppContext.getApplication().getPackageName();
    }
}
