/*
 * Sets up the main process's modules once. init stores the Application, hands package info to the
 * custom base and starts the ad SDK. It then adds four analytics reporters to the shared
 * AnalyticsManager and initializes and flushes them. isMainProcess lets callers tell the main
 * process from processes with a ":name" suffix.
 */
package b.app.core.base;

import android.app.Application;
import android.os.Build;

import analytics.event.AnalyticsManager;
import app.ad.AdSdkInitializer;
import app.analytics.BaseReporter;
import app.analytics.appsflyer.AppsFlyerReporter;
import app.analytics.firebase.FirebaseReporter;
import app.analytics.hubble.HubbleReporter;
import app.analytics.kibana.KibanaReporter;
import app.config.AppInfoProvider;
import com.xl.basic.appcustom.base.AppCustomBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Start-up of the main process: the app's modules are set up once, from the Application. */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private Application application;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /** The main process is the one named after the package, without a ":name" suffix. */
    public static boolean isMainProcess() {
        String name = processName();
        return name == null || !name.contains(":");
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Before Android P the name is read from /proc/self/cmdline, whose arguments are separated
        // by NUL bytes. Up to 256 bytes are read and cut at the first NUL, so "pkg:remote"
        // followed by a NUL gives "pkg:remote".
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) end++;
            return new String(buffer, 0, end, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed read gives null, which isMainProcess counts as the main process.
            return null;
        }
    }

    public synchronized void init(Application application) {
        // Only the first call does any setup; synchronized keeps two concurrent first calls from
        // both passing this check.
        if (this.application != null) {
            return;
        }
        this.application = application;
        AppCustomBase.setAppPackageInfo(new AppInfoProvider(application));
        AdSdkInitializer.init(application);
        initReporters(application);
    }

    /** The analytics back ends that AnalyticsManager hands every reported event to. */
    private static void initReporters(Application application) {
        AnalyticsManager manager = AnalyticsManager.instance;
        manager.reporters.add(KibanaReporter.KibanaHolder.instance);
        manager.reporters.add(FirebaseReporter.getInstance());
        manager.reporters.add(new HubbleReporter());
        manager.reporters.add(new AppsFlyerReporter(null));
        // Walks the whole list, not only the four just added, so any reporter already in it is
        // also initialized and flushed, in list order.
        for (BaseReporter reporter : manager.reporters) {
            reporter.initialize(application);
            reporter.flush();
        }
    }
}
