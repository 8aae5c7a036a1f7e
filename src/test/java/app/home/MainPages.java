package app.home;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.brinelin.clipstatusvideo.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
