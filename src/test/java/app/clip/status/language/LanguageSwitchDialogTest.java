/*
 * Tests the language picker dialog. Picking a different language stores it, reports 1, closes the
 * picker, shows the switching dialog and, after a delay, restarts the main screen. Picking the
 * language already in force reports 0 and starts nothing. A second picker is refused while the
 * first is open. The language manager is a shared singleton whose dialog field tracks the open
 * picker, and the tests read that field.
 */
package app.clip.status.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import base.clip.status.language.LanguageManager;

import com.brinelin.clipstatusvideo.language.LanguageSwitchingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageSwitchDialogTest {
    private FragmentActivity activity;
    /**
     * A singleton; open resets it to en-US before each test, so every pick starts from a known
     * language.
     */
    private final LanguageManager languages = LanguageManager.Holder.INSTANCE;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        languages.wrapContext(activity.getApplicationContext());
        // Fixes the starting language, so that "hi-IN" counts as a change and "en-US" does not.
        languages.onLanguageSelected("en-US");
    }

    private LanguageSwitchDialog show(AtomicReference<Integer> result) {
        LanguageSwitchDialog dialog = LanguageSwitchDialog.show(activity.getSupportFragmentManager(),
                "setting_page", -1, result::set);
        // The dialog fragment is shown through the main looper, so the manager's dialog field is
        // only set after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(languages.dialog);
        return dialog;
    }

    @Test
    public void pickingAnotherLanguageStoresItAndRestartsTheMainScreen() {
        AtomicReference<Integer> result = new AtomicReference<>();
        LanguageSwitchDialog dialog = show(result);

        dialog.onPicked("hi-IN");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hi-IN", languages.checkedLanguage);
        assertEquals(1, (int) result.get());
        assertNull(languages.dialog);
        // Once the picker has closed, the latest dialog is the switching dialog, which stays up
        // through the restart delay.
        assertEquals(LanguageSwitchingDialog.class, ShadowDialog.getLatestDialog().getClass());
        // The restart is posted with RESTART_DELAY_MS, so the clock is moved on by exactly that
        // much before looking for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LanguageSwitchDialog.RESTART_DELAY_MS));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSwitchDialog.MAIN_ACTIVITY, restart.getComponent().getClassName());
        // The restart intent marks where it came from with this extra.
        assertEquals("from_language", restart.getStringExtra("extra_key_from"));
        // a new context gets the picked language
        assertEquals("hi", languages.wrapContext(activity.getApplicationContext())
                .getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void pickingTheLanguageInForceChangesNothing() {
        AtomicReference<Integer> result = new AtomicReference<>();
        show(result).onPicked("en-US");
        // Gives any posted restart two seconds of looper time, and then checks below that none was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, (int) result.get());
        assertEquals("en-US", languages.checkedLanguage);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondPickerIsNotOpenedOverTheFirst() {
        show(new AtomicReference<>());
        // While the first picker is recorded in the manager, show returns null for a second one,
        // so the null callback is never reached.
        assertNull(LanguageSwitchDialog.show(activity.getSupportFragmentManager(), "personal_center", 1, null));
    }
}
