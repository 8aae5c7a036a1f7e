/*
 * Builds a DeviceFingerprint from telephony, Wi-Fi, display metrics, Build constants, secure
 * settings and /proc/cpuinfo. collectDeviceInfo calls the three helpers for the CPU hardware line,
 * the Wi-Fi IP text and the Bluetooth address. On API 23 and up, phone identifiers are read only
 * when READ_PHONE_STATE has been granted. Bluetooth reads are wrapped so that a SecurityException
 * leaves empty strings.
 */
package com.cyvolio.analytics.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import app.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 收集设备信息
 *
 */
public class DeviceInfoCollector {
    /**
     * Stops at the first line containing "Hardware" and returns the part after its first colon,
     * untrimmed. It returns null when no such line exists or the read throws IOException.
     */
    public static String cpuForHuawei() {
        String hardware = null;

        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    reader.close();
                    break;
                }

                if (line.contains("Hardware")) {
                    String[] parts = line.split(":");
                    hardware = parts[1];
                    reader.close();
                    break;
                }
            }
        } catch (IOException ignored) {
        }

        return hardware;
    }

    public static String numberToIP(int number) {
        return (number & 255) + "." + (number >> 8 & 255) + "." + (number >> 16 & 255) + "." + (number >> 24 & 255);
    }

    /**
     * Turns a missing setting into "" so callers never store null here.
     */
    public static String getBluetoothAddress(Context context) {
        String bluetoothAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        return bluetoothAddress != null ? bluetoothAddress : "";
    }

    public static DeviceFingerprint collectDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DeviceFingerprint deviceFingerprint = new DeviceFingerprint();
        deviceFingerprint.setAndroidId(Settings.Secure.getString(context.getContentResolver(), "android_id"));
        deviceFingerprint.setMobileCardCountry(tm.getNetworkCountryIso());
        deviceFingerprint.setOperatorType(tm.getNetworkOperator());
        deviceFingerprint.setOperatorName(tm.getNetworkOperatorName());
        // Concatenating with "" turns each int code into decimal text.
        deviceFingerprint.setNetworkType(tm.getNetworkType() + "");
        deviceFingerprint.setMobilePhoneType(tm.getPhoneType() + "");
        deviceFingerprint.setMobilePhoneCardStatus(tm.getSimState() + "");
        deviceFingerprint.setWifiMac(NetworkUtils.getWifiMacAddress(context));
        String hardwareModel = cpuForHuawei();
        deviceFingerprint.setCpuModel(hardwareModel);
        deviceFingerprint.setSystemVersion(Build.VERSION.RELEASE);
        deviceFingerprint.setSystemVersionCode(Build.VERSION.SDK_INT + "");
        deviceFingerprint.setBrand(Build.BRAND);
        deviceFingerprint.setModel(Build.MODEL);
        deviceFingerprint.setProductName(Build.PRODUCT);
        deviceFingerprint.setManufacturer(Build.MANUFACTURER);
        deviceFingerprint.setHardwareName(Build.HARDWARE);
        deviceFingerprint.setFingerprint(Build.FINGERPRINT);
        deviceFingerprint.setSerialPortNumber(Build.SERIAL);
        deviceFingerprint.setDeviceVersionType(Build.TYPE);
        deviceFingerprint.setBuildLabel(Build.TAGS);
        deviceFingerprint.setDeviceHostAddress(Build.HOST);
        deviceFingerprint.setSourceControlVersionNumber(Build.VERSION.INCREMENTAL);
        deviceFingerprint.setMainBoard(Build.BOARD);
        deviceFingerprint.setBootProgram(Build.BOOTLOADER);
        deviceFingerprint.setBuildTime(Build.TIME + "");
        deviceFingerprint.setInstructionSet1(Build.CPU_ABI);
        deviceFingerprint.setInstructionSet2(Build.CPU_ABI2);
        deviceFingerprint.setWIFIName(wifiManager.getConnectionInfo().getSSID());
        deviceFingerprint.setWIFIAddress(wifiManager.getConnectionInfo().getBSSID());
        // getConnectionInfo is queried afresh for each of the three Wi-Fi fields.
        deviceFingerprint.setWIFIIP(numberToIP(wifiManager.getConnectionInfo().getIpAddress()));
        deviceFingerprint.setDensity(displayMetrics.density + "");
        deviceFingerprint.setDensityDpi(displayMetrics.densityDpi + "");
        deviceFingerprint.setWidthResolution(displayMetrics.widthPixels + "");
        deviceFingerprint.setHeightResolution(displayMetrics.heightPixels + "");
        deviceFingerprint.setXdpi(displayMetrics.xdpi + "");
        deviceFingerprint.setYdpi(displayMetrics.ydpi + "");
        // From API 23 READ_PHONE_STATE is granted at runtime and can be denied, so the four phone
        // identifiers are then set to "". Below 23 the permission is granted at install time, so
        // they are read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceFingerprint.setImei("");
                deviceFingerprint.setPhoneSerialNumber("");
                deviceFingerprint.setImsi("");
                deviceFingerprint.setSoftwareVersion("");
            } else {
                deviceFingerprint.setImei(tm.getDeviceId());
                deviceFingerprint.setPhoneSerialNumber(tm.getSimSerialNumber() != null ? tm.getSimSerialNumber() : "");
                deviceFingerprint.setImsi(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
                deviceFingerprint.setSoftwareVersion(tm.getDeviceSoftwareVersion());
            }
        } else {
            deviceFingerprint.setImei(tm.getDeviceId());
            deviceFingerprint.setPhoneSerialNumber(tm.getSimSerialNumber() != null ? tm.getSimSerialNumber() : "");
            deviceFingerprint.setImsi(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
            deviceFingerprint.setSoftwareVersion(tm.getDeviceSoftwareVersion());
        }

        // getName can throw SecurityException; both Bluetooth fields then fall back to "".
        try {
            deviceFingerprint.setBluetoothName(BluetoothAdapter.getDefaultAdapter() != null ? BluetoothAdapter.getDefaultAdapter().getName() : "");
            deviceFingerprint.setBluetoothMac(getBluetoothAddress(context));
        } catch (SecurityException e) {
            e.printStackTrace();
            deviceFingerprint.setBluetoothName("");
            deviceFingerprint.setBluetoothMac("");
        }

        return deviceFingerprint;
    }
}
