// Stand-in for AppsFlyer's AppsFlyerLibCore: nothing is sent; tracking reports an organic install to the conversion listener.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLibCore {
    public static final AppsFlyerLibCore instance = new AppsFlyerLibCore();

    private AppsFlyerConversionListener listener;
    private boolean debugLog;
    private String outOfStore;
    private String[] preinstall;

    /** A uid made once per install and kept in the app's preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        preinstall = new String[]{mediaSource, campaign, siteId};
    }

    public void setOutOfStore(String store) {
        outOfStore = store;
    }

    public void setDebugLog(boolean on) {
        debugLog = on;
    }

    public AppsFlyerLibCore init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    /**
     * Sends nothing anywhere, unlike AppsFlyer, which reports the launch to its servers; the
     * listener given to init instead gets an organic first-launch result posted to the main
     * looper, and nothing happens when none was set.
     */
    public void startTracking(Application application) {
        AppsFlyerConversionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", true);
            l.onConversionDataSuccess(data);
        });
    }
}
