/*
 * Handles the install-referrer broadcast. It keeps the intent's data URI and its "referrer" extra
 * in static fields, and stores each in the "referrrer" preferences only while nothing is stored
 * there yet. It then hands the same intent to this app's other receivers registered for that
 * action, creating each by reflection and calling its onReceive directly.
 */
package com.xl.basic.report.analytics.appconversion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.AppContext;

import com.cyvolio.common.base.XLLog;

import java.util.List;

@Deprecated
public class PlayCampaignReceiver extends BroadcastReceiver {

    /**
     * Last "referrer" extra seen; it becomes null when an intent has extras but lacks that key.
     */
    public static String referrer = "";
    /**
     * Text of the last intent data URI; an intent without data keeps the earlier value.
     */
    public static String referrerUrl = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        XLLog.d("PlayCampaignReceiver", "PlayCampaignReceiver onReceive called");
        Bundle extras = intent.getExtras();

        Uri referrerUri = intent.getData();
        if (referrerUri != null) {
            referrerUrl = referrerUri.toString();
            if (TextUtils.isEmpty(referrerUrl)) {
                referrerUrl = referrerUri.getPath();
            }
        }
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("referrrer", Context.MODE_PRIVATE);

        String referUrl = sp != null ? sp.getString("referrrer_key_url", "") : "";

        // Written only while the stored URL is empty, so the first non-empty value is never
        // replaced; an empty value is stored and overwritten next time.
        if (TextUtils.isEmpty(referUrl)) {
            String key = referrerUrl;
            SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("referrrer", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                sharedPreferences.edit().putString("referrrer_key_url", key).commit();
            }
        }

        if (extras != null) {
            referrer = extras.getString("referrer");

            SharedPreferences spre = AppContext.getContext().getSharedPreferences("referrrer", Context.MODE_PRIVATE);

            String referString = spre != null ? spre.getString("referrrer_key", "") : "";

            // Same first-write rule as the URL, under its own key.
            if (TextUtils.isEmpty(referString)) {
                String key = referrer;
                SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("referrrer", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putString("referrrer_key", key).commit();
                }
            }
        }

        PackageManager pm = context.getPackageManager();
        Intent installReferrerIntent = new Intent("com.android.vending.INSTALL_REFERRER");
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(installReferrerIntent, 0);
        for (ResolveInfo resolveInfo : receivers) {
            final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
            String action = intent.getAction();
            // Nothing is forwarded unless the received intent itself has the install-referrer
            // action.
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())
                    && INSTALL_REFERRER_ACTION.equals(action)) {
                // avoid recursive call
                if (!PlayCampaignReceiver.class.getName().equals(resolveInfo.activityInfo.name)) {
                    XLLog.d("PlayCampaignReceiver", "trigger onReceive: class: " + resolveInfo.activityInfo.name);
                    //反射创建receiver
                    try {
                        Class<?> clazz = Class.forName(resolveInfo.activityInfo.name);
                        // Needs an accessible no-argument constructor; the receiver runs on this
                        // thread with the same context and intent.
                        BroadcastReceiver broadcastReceiver = (BroadcastReceiver) clazz.newInstance();
                        broadcastReceiver.onReceive(context, intent);
                    } catch (Throwable t) {
                        // Any failure, such as a class that is not a BroadcastReceiver, is logged
                        // and the loop moves on to the next receiver.
                        XLLog.d("PlayCampaignReceiver", "error in BroadcastReceiver " + resolveInfo.activityInfo.name);
                    }
                }
            }
        }
    }
}
