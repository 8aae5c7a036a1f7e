/*
 * Reports the device's connectivity through Android system services: a coarse network label,
 * whether an active connection is usable, and two hardware identifiers. Every method looks its
 * service up from the passed Context and swallows lookup failures, so callers get a fallback value
 * ("null" label, false, or null) instead of an exception. The methods share no state and can be
 * called in any order.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

public abstract class NetworkUtils {
    @NonNull
    public static String getNetworkType(@NonNull Context context) {
        ConnectivityManager conn = null;
        try {
            conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable th) {
        }
        if (conn == null) {
            return "null";
        }
        // Indexes 0 and 1 are ConnectivityManager's TYPE_MOBILE and TYPE_WIFI; either lookup may
        // return null when the device lacks that radio.
        NetworkInfo mobile = conn.getNetworkInfo(0);
        NetworkInfo wifi = conn.getNetworkInfo(1);
        // Stays the literal string "null" when mobile data is not connected or the telephony
        // service cannot be obtained, so the method never returns a Java null.
        String typeName = "null";
        if (mobile != null && mobile.isConnected()) {
            TelephonyManager manager = null;
            try {
                manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
            }
            if (manager != null) {
                int type = manager.getNetworkType();
                // Maps the radio technology onto generation buckets; for example NETWORK_TYPE_HSPA
                // gives "3g", and any code not listed here falls to "mobile".
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        typeName = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        typeName = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        typeName = "4g";
                        break;
                    // IWLAN is grouped with LTE, so a mobile connection carried over Wi-Fi calling
                    // still reports "4g".
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        typeName = "4g";
                        break;
                    default:
                        typeName = "mobile";
                        break;
                }
            }
        }
        // Wi-Fi wins over mobile: if both are connected the answer is "wifi", whatever label the
        // switch picked.
        if (wifi == null || !wifi.isConnected()) {
            return typeName;
        }
        return "wifi";
    }

    /**
     * True only when there is an active network that reports both connected and available; a
     * missing connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable(@NonNull Context context) {
        boolean isNetAvailable = false;
        Context applicationContext = context.getApplicationContext();
        ConnectivityManager conn = null;
        try {
            conn = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable th) {
        }
        if (conn != null) {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                isNetAvailable = true;
            }
        }
        return isNetAvailable;
    }

    /**
     * The IMEI, or null when the phone-state permission is missing or the system does not give
     * it out (as on Android 10 and later).
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getDeviceId(@NonNull Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any Throwable from the lookup or the read, not only a permission error, is turned
            // into null below.
            return manager != null ? manager.getDeviceId() : null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The Wi-Fi MAC as "aa:bb:cc:dd:ee:ff", or null when unavailable. Recent systems answer with
     * the fixed placeholder "02:00:00:00:00:00".
     */
    @SuppressWarnings({"deprecation", "HardwareIds"})
    public static String getWifiMacAddress(@NonNull Context context) {
        try {
            // Looked up on the application context; a null manager or null connection info both
            // give null rather than throwing.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (Throwable th) {
            return null;
        }
    }
}
