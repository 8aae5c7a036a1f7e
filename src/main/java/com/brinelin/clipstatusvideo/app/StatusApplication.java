/*
 * Builds the process-wide state when the app process starts, then trims and releases it later.
 * attachBaseContext stores the raw context in appContext, wraps it with ConfigurationManager,
 * stops the finalizer watchdog and installs MultiDex. On Android P and up, onCreate gives each
 * process not named after the package its own WebView data suffix. Only the main process replaces
 * appContext, runs the module and app initializers and registers the lifecycle callbacks that
 * getTopActivity reads. The memory callbacks forward to Glide, and onTerminate unregisters the
 * shared receiver.
 */
package com.brinelin.clipstatusvideo.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;

import b.app.core.base.AppInitializer;
import b.app.core.base.AppLifecycleCallbacks;
import b.app.core.base.ModuleInitializer;
import b.app.core.config.ConfigurationManager;
import app.base.AppContext;
import b.platform.core.broadcast.receiver.ReceiverManager;
import analytics.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusApplication extends Application {

    /**
     * Holds the unwrapped base context from attachBaseContext; only in the main process does
     * onCreate replace it with the application context.
     */
    public static Context appContext;

    @Keep
    public static AppLifecycleCallbacks sAppLifecycleCallbacks = new AppLifecycleCallbacks();

    @Keep
    public AppContext mSavedApplicationBaseInstance = AppContext.AdConfigHolder.INSTANCE;

    @Nullable
    public static Activity getTopActivity() {
        return sAppLifecycleCallbacks.getTopActivity();
    }

    public String getCurrentProcessName(Context context) {
        // Returns null for a null context, or when no running process has this pid.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) return process.processName;
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        appContext = base;
        // The raw base was saved above before wrapping; only the wrapped context reaches super.
        base = ConfigurationManager.Holder.INSTANCE.wrapContext(base);
        super.attachBaseContext(base);
        // Stops the finalizer watchdog daemon through reflection
        try {
            // The watchdog ends the process when a finalizer runs too long, and stopping it
            // prevents that. Catching Throwable means a runtime without these members only logs
            // the error and carries on.
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object o = field.get(null);
            method.invoke(o);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // MultiDex needs the attached base context, so it runs after super.attachBaseContext.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigurationManager.Holder.INSTANCE.applyConfiguration(StatusApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.AdConfigHolder.INSTANCE.application = this;
        if (!AppInitializer.isMainProcess()) {
            String processName = "current processName is == " + AppUtils.getProcessName(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Other processes get their own WebView data directory
                String currentProcessName = getCurrentProcessName(this);
                String packageName = "com.brinelin.clip.status.video";
                // From Android P, several processes may not share one WebView data directory. Any
                // process whose name differs from the package uses its process name as the suffix.
                if (!packageName.equals(currentProcessName)) {
                    WebView.setDataDirectorySuffix(currentProcessName);
                }
            }
        } else {
            appContext = getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Other processes get their own WebView data directory
                String processName = getCurrentProcessName(this);
                String packageName = "com.brinelin.clip.status.video";
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            ModuleInitializer.init(this);
            registerActivityLifecycleCallbacks(sAppLifecycleCallbacks);
            AppInitializer.getInstance().init(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // At UI_HIDDEN, Glide's memory cache is emptied entirely before trimMemory applies the
            // level. Any exception from Glide here is ignored.
            if (level == TRIM_MEMORY_UI_HIDDEN) Glide.get(this).clearMemory();
            Glide.get(this).trimMemory(level);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ReceiverManager.ReceiverState state = ReceiverManager.INSTANCE.receiverState;
        Context context = getApplicationContext();
        BroadcastReceiver receiver = state.receiver;
        // The field is cleared after unregistering, so a later call does not unregister the same
        // receiver again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            state.receiver = null;
        }
    }
}
