/*
 * Each test resets the static settings, starts a stub server and points ApiHost at it, then tears
 * both down in stop. loadSettings must run before tabs(), because tabs() builds a new
 * HomeTabManager on a fresh activity and returns its tab keys in order. simCountry and
 * storeCountry set the two country sources the manager reads.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;
import app.clip.core.config.AppConfig;
import app.config.ConfigManager;
import app.feed.adapter.TabInfo;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The country rule of the lucky tab: with the lucky-tab setting on (from the stub server), the SIM's
 * country (else the stored one) being IN, PK, BD or NP puts the lucky tab where the magic tab would be.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyTabCountryTest {

    /**
     * A new server is started for each test, and its base address is published through
     * ApiHost.BASE_PROPERTY.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        // the settings are static: an earlier test's start may have loaded them
        ConfigManager.getInstance().apply(new JSONObject());
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        // Clearing the settings here and the stored country below keeps the lucky tab and any
        // fallback country from leaking into the next test.
        ConfigManager.getInstance().apply(new JSONObject());
        storeCountry("");
        // The property is cleared before the server stops, so later tests cannot reach a stopped
        // server's address.
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /** The server's settings, which turn the lucky tab on, as the app's start loads them. */
    private static void loadSettings() {
        ConfigManager.getInstance().load();
        // This blocks until the loaded settings have turned the lucky tab on, so a later tabs()
        // call sees them.
        Idle.until(() -> AppConfig.getInstance().luckyTab.enabled);
    }

    private static void simCountry(String iso) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(iso);
    }

    private static void storeCountry(String iso) {
        // An empty string, as stop writes it, leaves no stored country to fall back to.
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().putString("key_sim_country", iso).apply();
    }

    private static List<String> tabs() {
        // A new activity and manager are built on each call, so the tabs reflect the settings and
        // countries as they stand now.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTabManager manager = new HomeTabManager();
        manager.setup(activity.getSupportFragmentManager(), new ViewPager(activity));
        List<String> keys = new ArrayList<>();
        for (TabInfo tab : manager.getTabs()) {
            keys.add(tab.key);
        }
        return keys;
    }

    @Test
    public void anotherSimFallsBackToTheStoredCountry() {
        loadSettings();
        // "us" is not one of the four countries, so the stored country decides. Changing it to GB
        // flips the result back to magic within the same test.
        simCountry("us");
        storeCountry("NP");
        assertTrue(tabs().contains("lucky"));
        storeCountry("GB");
        assertTrue(tabs().contains("magic"));
    }

    @Test
    public void theRuleNeedsTheConfigOn() {
        // no settings loaded
        simCountry("pk");
        // Index 3 is the slot the lucky tab would take, and without settings it still holds magic.
        assertEquals("magic", tabs().get(3));
    }

    @Test
    public void onlyTheFourCountriesCount() {
        HomeTabManager manager = new HomeTabManager();
        assertTrue(manager.isSouthAsiaCountry("BD"));
        // The match ignores case, and the empty and null inputs below return false rather than
        // throwing.
        assertTrue(manager.isSouthAsiaCountry("np"));
        assertFalse(manager.isSouthAsiaCountry("LK"));
        assertFalse(manager.isSouthAsiaCountry(""));
        assertFalse(manager.isSouthAsiaCountry(null));
    }
}
