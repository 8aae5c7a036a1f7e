package common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilTest {

    @Test
    public void preferenceWritersAreReadBackAtOnce() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_main_page", Context.MODE_PRIVATE);
        LogUtil.putLong(prefs, "first_install_time", 1234L);
        LogUtil.saveInt(prefs, "key_login", 0);
        LogUtil.putInt(prefs, "key_browse_status", 3);
        LogUtil.setBoolean(prefs, "key_invite", true);
        LogUtil.putString(prefs, "key_sim_country", "in");
        assertEquals(1234L, prefs.getLong("first_install_time", 0));
        assertEquals(3, prefs.getInt("key_browse_status", 0));
        assertTrue(prefs.getBoolean("key_invite", false));
        assertEquals("in", prefs.getString("key_sim_country", null));
    }

    @Test
    public void intentTargetsTheActivityAndCarriesTheExtra() {
        Intent intent = LogUtil.createIntent(RuntimeEnvironment.getApplication(), Activity.class,
                "key_page_from", "home");
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("key_page_from"));
    }

    @Test
    public void joinsQueriesPathsAndTimeTexts() {
        assertEquals("https://h/p?a=1#f", LogUtil.join("https://h/p", "?", "a=1", "#f"));
        assertEquals("/root/1000/1.jpg", LogUtil.appendPaths(new StringBuilder(), "/root", "/1000", "/1.jpg"));
        assertEquals("01:05 / 02:00", LogUtil.concat("01:05", " / ", "02:00"));
        assertEquals("x=3 y=4", LogUtil.buildLog("x=", 3, " y=", 4, "").toString());
        assertEquals(0.75f, LogUtil.interpolate(1f, 0.5f, 0.5f, 0.5f), 0f);
    }
}
