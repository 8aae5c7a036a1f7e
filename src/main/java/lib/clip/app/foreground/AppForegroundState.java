package lib.clip.app.foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import app.base.AppContext;

import java.util.List;

/**
 * Whether the app is in front of the user: its process's importance as the system ranks it, read
 * at each call (a visible activity or a foreground service counts as foreground).
 */
public class AppForegroundState {
    private static final AppForegroundState INSTANCE = new AppForegroundState();

    public static AppForegroundState getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
            }
        }
        return false;
    }

    public boolean isBackground() {
        return !isForeground();
    }
}
