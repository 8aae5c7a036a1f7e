/*
 * Runs SimpleMediaPlayback over Robolectric's shadow MediaPlayer: each test first registers what a
 * URL does (its length and prepare delay, an exception on open, or an error during play), then
 * opens, starts and advances the main looper so the shadow's prepare, completion and error
 * callbacks reach the playback. The listener set in playback() appends every reported state to the
 * states list, which the tests compare with the expected sequence. idle() runs only what is due
 * now, while idleFor also moves the clock on, which playing to an end or to a scheduled error
 * needs.
 */
package lib.player.vod.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvolio.vodplayer.basic.view.AbsPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The inline player's playback over MediaPlayer (Robolectric's shadow plays the registered length). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleMediaPlaybackTest {

    private static final String URL = "http://127.0.0.1/media/video-101.mp4";

    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<Integer> states = new ArrayList<>();

    private SimpleMediaPlayback playback() {
        SimpleMediaPlayback playback = new SimpleMediaPlayback();
        playback.listener = states::add;
        return playback;
    }

    private static void idle() {
        // Runs only tasks already due, so a zero prepare delay completes here but a delayed
        // prepare or the end of the video does not.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensPlaysPausesSeeksAndReleases() {
        // A 15000 ms length with a prepare delay of 0, so the single idle() below finishes
        // preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(15000, 0));
        SimpleMediaPlayback playback = playback();

        playback.open(URL);
        playback.start();
        idle();

        assertEquals(AbsPlayerView.STATE_PLAYING, playback.getState());
        // start() before preparation adds no state of its own: the listener sees opening, then
        // playing once prepared.
        assertEquals(List.of(AbsPlayerView.STATE_OPENING, AbsPlayerView.STATE_PLAYING), states);
        assertTrue(playback.isPlaying());
        assertEquals(15000, playback.getDuration());

        // pause(true) sets silentPause, and the start() further down clears it again.
        playback.pause(true);
        assertEquals(AbsPlayerView.STATE_PAUSE, playback.getState());
        assertTrue(playback.silentPause);
        assertFalse(playback.isPlaying());

        // The seek aims 5000 ms past the 15000 ms length, and the position read back ends at the
        // length.
        playback.seekTo(20000);
        idle();
        assertEquals(15000, playback.getCurrentPosition());

        playback.start();
        assertFalse(playback.silentPause);
        // release() returns to idle with duration 0 and nothing open.
        playback.release();
        assertEquals(AbsPlayerView.STATE_IDLE, playback.getState());
        assertEquals(0, playback.getDuration());
        assertFalse(playback.isOpen());
    }

    @Test
    public void startBeforePreparedWaitsAndAPauseThenKeepsItPaused() {
        // Preparation here takes 500 ms, so start() and pause(false) both come before it
        // completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(15000, 500));
        SimpleMediaPlayback playback = playback();
        playback.open(URL);
        playback.start();
        playback.pause(false);
        // 600 ms passes the 500 ms prepare delay, and the earlier pause still wins over the
        // pending start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(AbsPlayerView.STATE_PAUSE, playback.getState());
        assertFalse(playback.isPlaying());
    }

    @Test
    public void aVideoThatEndsWithoutLoopingPauses() {
        // A 2000 ms video; idling 2500 ms passes its end, so completion fires and, without
        // looping, the playback pauses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(2000, 0));
        SimpleMediaPlayback playback = playback();
        playback.open(URL);
        playback.start();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(AbsPlayerView.STATE_PAUSE, playback.getState());
        assertFalse(playback.isPlaying());
    }

    @Test
    public void anUnreadableAddressOrAPlayErrorEndsInTheErrorState() {
        // Opening this URL throws the IOException, so open() ends in the error state with nothing
        // open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("no such file"));
        SimpleMediaPlayback playback = playback();
        playback.open(URL);
        assertEquals(AbsPlayerView.STATE_ERROR, playback.getState());
        assertFalse(playback.isOpen());

        String broken = "http://127.0.0.1/media/video-102.mp4";
        MediaInfo info = new MediaInfo(10000, 0);
        // Schedules an error callback 1000 ms into playback with the given codes; idling 1500 ms
        // reaches it.
        info.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);
        playback.open(broken);
        playback.start();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(AbsPlayerView.STATE_ERROR, playback.getState());
        // The error must also be the last state the listener was given.
        assertEquals(AbsPlayerView.STATE_ERROR, (int) states.get(states.size() - 1));
    }
}
