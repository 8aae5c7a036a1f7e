package b.app.core.base;

import android.app.Application;

/** Sets up the app's modules before the first activity starts. */
public final class ModuleInitializer {

    private ModuleInitializer() {
    }

    public static void init(Application application) {
        AppInitializer.getInstance().init(application);
    }
}
