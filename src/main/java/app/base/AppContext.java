package app.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application, which StatusApplication stores here in onCreate; the rest of the app
 * reads the application context through it. Before that the context is null.
 */
public class AppContext {

    public Application application;

    public static class Holder {
        public static final AppContext INSTANCE = new AppContext();
    }

    /** The same holder, under the names some callers use. */
    public static class InstanceHolder {
        public static final AppContext INSTANCE = Holder.INSTANCE;
    }

    public static class AdConfigHolder {
        public static final AppContext INSTANCE = Holder.INSTANCE;
    }

    public static Application getApplication() {
        return Holder.INSTANCE.application;
    }

    public static Context getContext() {
        return Holder.INSTANCE.application;
    }

    /** The application context, under the names some callers use. */
    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static Context getCurrentContext() {
        return getContext();
    }
}
