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
import app.feed.adapter.TabInfo;

/**
 * The country rule of the lucky tab: with the lucky-tab config on, the SIM's country (else the
 * stored one) being IN, PK, BD or NP puts the lucky tab where the magic tab would be.
 * (Waits in build/pending-tests until HomeTabManager compiles: it needs GamblingFragment and
 * SearchFragment.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyTabCountryTest {

    @Before
    public void start() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().luckyTab.enabled = true;
    }

    @After
    public void stop() {
        AppConfig.getInstance().luckyTab.enabled = false;
        storeCountry("");
    }

    private static void simCountry(String iso) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(iso);
    }

    private static void storeCountry(String iso) {
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().putString("key_sim_country", iso).apply();
    }

    private static List<String> tabs() {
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
    public void anIndianSimGetsTheLuckyTab() {
        simCountry("in");
        assertTrue(tabs().contains("lucky"));
        assertFalse(tabs().contains("magic"));
    }

    @Test
    public void anotherSimFallsBackToTheStoredCountry() {
        simCountry("us");
        storeCountry("NP");
        assertTrue(tabs().contains("lucky"));
        storeCountry("GB");
        assertTrue(tabs().contains("magic"));
    }

    @Test
    public void theRuleNeedsTheConfigOn() {
        simCountry("pk");
        AppConfig.getInstance().luckyTab.enabled = false;
        assertEquals("magic", tabs().get(3));
    }

    @Test
    public void onlyTheFourCountriesCount() {
        HomeTabManager manager = new HomeTabManager();
        assertTrue(manager.isSouthAsiaCountry("BD"));
        assertTrue(manager.isSouthAsiaCountry("np"));
        assertFalse(manager.isSouthAsiaCountry("LK"));
        assertFalse(manager.isSouthAsiaCountry(""));
        assertFalse(manager.isSouthAsiaCountry(null));
    }
}
