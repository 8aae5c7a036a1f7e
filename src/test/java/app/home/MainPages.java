package app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.personal.likes.Idle;

/**
 * The main screens a test opened, closed again in @After. A home tab left alive turns its search
 * hints on a timer thread (every 4 s), and each turn lays its window out again; the unread
 * message bubble left showing on that window (its own dismissal waits 5.5 s of looper time) then
 * realigned itself in a later class's set-up, before that test had an application.
 */
public final class MainPages {
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    private MainPages() {
    }

    /** Builds, starts and resumes the main screen on intent. */
    public static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /**
     * Starts the app from its launcher: the main screen's intent, which the splash starts once the
     * settings and home tabs have come.
     */
    public static Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        SharedPreferences settings = app.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences tabs = app.getSharedPreferences("home_tab_config", Context.MODE_PRIVATE);
        Idle.until(() -> splash.isFinishing() && settings.contains("config") && tabs.contains("tabs_json"),
                Duration.ofMillis(500));
        return started(MainActivity.class.getName())[0];
    }

    /** The screens (by class) or chooser (by action) the app started, waiting for one of each name. */
    public static Intent[] started(String... names) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[names.length];
        Idle.until(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(next.getAction()) || next.getComponent() != null
                            && names[i].equals(next.getComponent().getClassName())) {
                        found[i] = next;
                    }
                }
            }
            return !Arrays.asList(found).contains(null);
        }, Duration.ofMillis(200));
        return found;
    }

    /** Drops the home tab's message bubble, then takes each screen down to destroyed (its hint timer stops). */
    public static void closeAll() {
        for (ActivityController<MainActivity> controller : OPENED) {
            Lifecycle.State state = controller.get().getLifecycle().getCurrentState();
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && ((HomeFragment) f).messagePopup != null) {
                    ((HomeFragment) f).messagePopup.dismiss();
                }
            }
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
            if (state != Lifecycle.State.DESTROYED) {
                controller.destroy();
            }
        }
        OPENED.clear();
    }
}
