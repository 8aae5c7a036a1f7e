/*
 * Keeps one process-wide GuidManager holding a map loaded from a JSON file in the app's files
 * directory. getGuid returns the stored guid when there is one. Otherwise it derives a guid from
 * the Wi-Fi MAC and device ID via MD5, or from the clock plus random digits, caches it in
 * configMap and writes it back with saveConfig. loadConfig and saveConfig share the same path,
 * built from getConfigDirPath plus CONFIG_FILE_SUFFIX.
 */
package com.cyvolio.analytics.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import app.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Guid唯一标识管理
 *
 */
public class GuidManager {
    public static String fallbackTag = "e";
    public static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * Appended to the files directory path, so the file is named ".mainiconfig" directly inside
     * that directory.
     */
    public static final String CONFIG_FILE_SUFFIX = ".mainiconfig";
    public static final String GUID_KEY = "guid";
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    public static volatile GuidManager instance;
    /**
     * After loadConfig, this map holds at most the guid entry.
     */
    public Map<String, String> configMap;
    public Context appContext;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public GuidManager(Context context) {
        appContext = context;
        configMap = loadConfig(context);
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static GuidManager getInstance(Context context) {
        // Double-checked locking: only the first caller's context is stored, and later contexts
        // are ignored.
        if (instance == null) {
            synchronized (GuidManager.class) {
                if (instance == null) {
                    instance = new GuidManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Same result as CryptoUtils.byteToHex, computed with division; for example, -86 becomes 170,
     * which gives 10 and 10, so the result is "aa".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }

        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * nextDouble plus 1 lies in [1, 2), so the scaled value has n+1 integer digits starting with
     * 1, and the substring drops that 1. For example, with n=3, 1.4567 becomes 1456.7, so the
     * result is "456".
     */
    public static String randomDigits(int numberOfDigits) {
        Random generator = new Random();
        double randomNumber = generator.nextDouble() + 1.0;
        double d = Math.pow(10.0, numberOfDigits) * randomNumber;
        String s = String.valueOf(d);
        return s.substring(1, numberOfDigits + 1);
    }

    /**
     * Returns "" for null. It encodes with the platform default charset rather than UTF-8, and
     * returns the input unchanged if MD5 is unavailable.
     */
    public static String md5Hash(String input) {
        String value = input;
        if (input == null) {
            return "";
        } else {
            try {
                value = new String(input);
                MessageDigest digest = MessageDigest.getInstance("MD5");
                value = bytesToHex(digest.digest(input.getBytes()));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return value;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            stringBuffer.append(byteToHex(bytes[i]));
        }

        return stringBuffer.toString();
    }

    /**
     * A null or empty map counts as success and writes nothing. Otherwise the file is overwritten
     * with one line of JSON, which loadConfig can read back. Any exception returns false.
     */
    public static boolean saveConfig(Map<String, String> config, Context context) {
        if (config != null && !config.isEmpty()) {
            try {
                File file = new File(getConfigDirPath(context) + CONFIG_FILE_SUFFIX);
                if (!file.exists()) {
                    file.createNewFile();
                }

                if (file.exists()) {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
                    try {
                        JSONObject jsonObject = new JSONObject();
                        for (Map.Entry<String, String> entry : config.entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }

                        writer.write(jsonObject.toString());
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }

    public static String getConfigDirPath(Context context) {
        Environment.getExternalStorageDirectory().getAbsolutePath();

        // A trailing slash is ensured so that appending the suffix names a file inside the
        // directory.
        String path = context.getFilesDir().getAbsolutePath();
        if (path.endsWith("/")) {
            return path;
        }

        path = path + "/";
        return path;
    }

    /**
     * Reads only the first line and keeps only the guid key. A missing file, bad JSON, or a
     * non-string guid (ClassCastException) yields an empty map, never null.
     */
    public static Map<String, String> loadConfig(Context context) {
        Map<String, String> config = new HashMap<>();
        if (configExists(context)) {
            BufferedReader reader = null;
            try {
                File file = new File(getConfigDirPath(context) + CONFIG_FILE_SUFFIX);
                reader = new BufferedReader(new FileReader(file));
                String jsonString = reader.readLine();
                if (jsonString != null) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.has(GUID_KEY)) {
                        config.put(GUID_KEY, (String) jsonObject.get(GUID_KEY));
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return config;
    }

    public static boolean configExists(Context context) {
        return new File(getConfigDirPath(context) + CONFIG_FILE_SUFFIX).exists();
    }

    /**
     * 获取guid
     *
     * @return guid
     */
    public String getGuid() {
        // The stored guid wins; an empty string counts as missing.
        String guid = null;
        if (configMap != null) {
            guid = configMap.get(GUID_KEY);
        }

        if (!TextUtils.isEmpty(guid)) {
            return guid;
        } else {
            String imei = NetworkUtils.getDeviceId(appContext);
            String wifiMac = NetworkUtils.getWifiMacAddress(appContext);
            String combinedGuid = wifiMac;
            String[] macSegments = null;
            // A MAC longer than 2 characters is split on colons, and when that gives more than one
            // part the parts are joined, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A MAC with
            // no colons therefore contributes "".
            if (wifiMac != null && wifiMac.length() > 2) {
                macSegments = wifiMac.split(":");
                combinedGuid = "";
            }

            if (macSegments != null && macSegments.length > 1) {
                String[] segments = macSegments;
                int count = macSegments.length;

                for (int i = 0; i < count; ++i) {
                    String segment = segments[i];
                    combinedGuid = combinedGuid + segment;
                }
            }

            // With neither ID, the guid is the current milliseconds followed by 3 random digits
            // and is not hashed. Otherwise it is the MD5 of "<joined MAC>_<device ID>", where a
            // null device ID becomes "null".
            if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(combinedGuid)) {
                combinedGuid = System.currentTimeMillis() + randomDigits(3);
            } else {
                combinedGuid = md5Hash(combinedGuid + "_" + imei);
            }

            // The save result is ignored; if writing fails, the cached value still serves this
            // process, but the next load derives a new guid.
            configMap.put(GUID_KEY, combinedGuid);
            saveConfig(configMap, appContext);

            return combinedGuid;
        }
    }
}
