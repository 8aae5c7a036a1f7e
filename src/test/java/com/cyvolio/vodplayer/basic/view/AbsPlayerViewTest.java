/*
 * Drives AbsPlayerView through an anonymous subclass that logs each onPlayerStateUpdate call in
 * order, then advances Robolectric's paused main looper to see which pending states reach the
 * view.
 */
package com.cyvolio.vodplayer.basic.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A player view's state updates: merged within 50 ms, or at once when asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsPlayerViewTest {

    @Test
    public void onlyTheNewestOfQuickStateChangesReachesTheView() {
        List<Integer> updates = new ArrayList<>();
        AbsPlayerView view = new AbsPlayerView(RuntimeEnvironment.getApplication()) {
            @Override
            public void onPlayerStateUpdate(int state) {
                updates.add(state);
            }
        };

        view.setPlayerState(AbsPlayerView.STATE_PLAYING);
        // PLAYING is overwritten before the looper runs, so it is expected never to reach the
        // view.
        view.setPlayerState(AbsPlayerView.STATE_PAUSE);
        assertEquals(AbsPlayerView.STATE_PAUSE, view.getPlayerState());
        assertEquals(0, updates.size());
        // Sixty milliseconds is past the merge window, so the one pending update runs and carries
        // only PAUSE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(List.of(AbsPlayerView.STATE_PAUSE), updates);

        view.setPlayerState(AbsPlayerView.STATE_BUFFERING);
        // With the two-argument call and false, BUFFERING is still dropped, and ERROR is the only
        // new state delivered after the idle.
        view.setPlayerState(AbsPlayerView.STATE_ERROR, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(List.of(AbsPlayerView.STATE_PAUSE, AbsPlayerView.STATE_ERROR), updates);
    }
}
