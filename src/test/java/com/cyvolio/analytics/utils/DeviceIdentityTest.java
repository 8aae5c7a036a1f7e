/*
 * Checks the analytics helpers that identify the device: the guid built from the Wi-Fi MAC and the
 * IMEI and saved to a file, fields collected from the system, the integer-to-address conversion,
 * the order-free request signature, and day comparison in the local time zone. The guid tests
 * clear the GuidManager singleton before and after, so each builds a fresh manager over the
 * shadowed telephony and Wi-Fi services.
 */
package com.cyvolio.analytics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdentityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the cached singleton so getInstance builds a new manager here instead of
        // returning one from an earlier test.
        GuidManager.instance = null;
    }

    @After
    public void tearDown() {
        GuidManager.instance = null;
    }

    private void giveDevice(String mac, String imei) {
        // The permission is granted first; then the shadow telephony service reports the given
        // IMEI and the shadow Wi-Fi service a connection whose MAC is the given address.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(imei);
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        ShadowWifiInfo shadowInfo = Shadow.extract(info);
        shadowInfo.setMacAddress(mac);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void guidIsTheHashOfMacAndImeiAndSurvivesARestart() {
        giveDevice("aa:bb:cc:dd:ee:ff", "356938035643809");

        String guid = GuidManager.getInstance(app).getGuid();

        // The MAC loses its colons and is joined to the IMEI with an underscore,
        // aabbccddeeff_356938035643809, and the hex MD5 of that string, 32 characters, is the
        // guid.
        assertEquals(GuidManager.md5Hash("aabbccddeeff_356938035643809"), guid);
        assertEquals(32, guid.length());
        assertTrue(new File(app.getFilesDir(), ".mainiconfig").exists());
        // A new process reads the saved guid, even when the device answers differently now.
        giveDevice("11:22:33:44:55:66", "1");
        assertEquals(guid, new GuidManager(app).getGuid());
    }

    @Test
    public void deviceFieldsComeFromTheSystem() {
        DeviceFingerprint fingerprint = DeviceInfoCollector.collectDeviceInfo(app);

        assertEquals(Build.MODEL, fingerprint.getModel());
        assertEquals(Build.BRAND, fingerprint.getBrand());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), fingerprint.getSystemVersionCode());
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().widthPixels), fingerprint.widthResolution);
        // Without the phone-state permission the phone ids stay empty.
        assertEquals("", fingerprint.getImei());
        assertEquals("", fingerprint.getImsi());
    }

    @Test
    public void ipAddressIsReadLowByteFirst() {
        // The lowest byte becomes the first part: 192 sits in bits 0 to 7, 168 in 8 to 15, 1 in 16
        // to 23 and 20 in 24 to 31, giving 192.168.1.20.
        assertEquals("192.168.1.20", DeviceInfoCollector.numberToIP((20 << 24) | (1 << 16) | (168 << 8) | 192));
    }

    @Test
    public void signatureIgnoresTheOrderOfParameters() {
        Map<String, String> first = new LinkedHashMap<>();
        first.put("b", "2");
        first.put("a", "1");
        Map<String, String> second = new HashMap<>();
        second.put("a", "1");
        second.put("b", "2");

        String signature = CryptoUtils.buildSignature(first, "k");
        // Parameters are sorted by key and written as key=value with no separators, then the key
        // is appended: b=2 and a=1 become a=1b=2 plus k, hashed with MD5.
        assertEquals(CryptoUtils.md5HexString("a=1b=2k"), signature);
        assertEquals(signature, CryptoUtils.buildSignature(second, "k"));
        assertNotEquals(signature, CryptoUtils.buildSignature(second, "other"));
    }

    @Test
    public void daysAreLocalDays() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // 19,800,000 ms is the five and a half hours of GMT+05:30; adding it before dividing
            // by the day length gives the local day, and the next local midnight is the following
            // day's start minus the offset.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            long offset = 19_800_000L;
            long localDay = (1_700_000_000_000L + offset) / DayUtils.MILLIS_PER_DAY;
            long nextLocalMidnight = (localDay + 1) * DayUtils.MILLIS_PER_DAY - offset;
            long lateEvening = nextLocalMidnight - 60_000L;
            // One minute before local midnight and one hour earlier share a day; two minutes later
            // falls past midnight into the next day.
            assertTrue(DayUtils.isSameDay(lateEvening, lateEvening - 3_600_000L));
            assertFalse(DayUtils.isSameDay(lateEvening, lateEvening + 120_000L));
        } finally {
            // Restores the default zone so later tests run in their own.
            TimeZone.setDefault(saved);
        }
    }
}
