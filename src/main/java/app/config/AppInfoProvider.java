package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * What the installed package says about itself (package name, version, device and region), and
 * the per-build settings the app ships in assets/app_config.json. The app registers one with
 * AppCustomBase.setAppPackageInfo; AppInfo.getProvider() makes one when none is registered.
 */
public class AppInfoProvider {
    public static final String CONFIG_ASSET = "app_config.json";

    public final Context context;
    private JSONObject configs;

    public AppInfoProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The Android id of this device for this app's signing key; "" when the system has none. */
    @SuppressLint("HardwareIds")
    public String getDeviceIdentifier() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The SIM's country, else the network's, else the locale's, as upper-case ISO code. */
    public String getRegion() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = null;
        if (manager != null) {
            region = manager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = manager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region == null ? "" : region.toUpperCase(Locale.US);
    }

    /** The object under name in assets/app_config.json, or null when the build ships none. */
    public synchronized JSONObject getConfig(String name) {
        if (configs == null) {
            configs = new JSONObject();
            try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
                configs = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException ignored) {
            }
        }
        return configs.optJSONObject(name);
    }
}
