/*
 * Places an EmbeddedVodPlayer in a plain frame layout inside a bare activity and drives it with
 * Robolectric's shadow media player, whose fake media is registered per URL before the player is
 * built. The main looper is advanced by fixed spans of virtual time so preparation, playback
 * progress and seeking take effect, and the tests read the player view's poster, loading
 * indicator, bottom bar and error view.
 */
package com.cyvolio.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvolio.vodplayer.basic.view.AbsPlayerView;
import com.cyvolio.vodplayer.basic.view.EmbeddedPlayerView;
import com.cyvolio.vodplayer.bean.VodParam;
import lib.player.vod.basic.PlayerActionSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import app.base.AppContext;
import app.share.ads.AdReportUtils;

/** The inline player in a feed item: poster, loading, play and pause, times, seek and the error view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbeddedVodPlayerTest {

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static EmbeddedVodPlayer player(String url) {
        // The shared app context gets the test application before any player is created; each call
        // builds a new activity and item.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout item = new FrameLayout(activity);
        activity.setContentView(item);
        EmbeddedVodPlayer player = new EmbeddedVodPlayer(item);
        VodParam param = new VodParam();
        param.playUrl = url;
        param.posterUrl = "http://127.0.0.1/media/poster-101.jpg";
        player.setVodParam(param);
        return player;
    }

    @Test
    public void thePosterGivesWayToPlaybackWhoseTimesFollowItAndATapPauses() {
        String url = "http://127.0.0.1/media/video-201.mp4";
        // Registers the URL as a 15,000 ms video that takes 300 ms to prepare, so idling 400 ms
        // below finishes preparation and starts playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 300));
        EmbeddedVodPlayer player = player(url);
        EmbeddedPlayerView view = player.getPlayerView();
        assertEquals(View.VISIBLE, view.posterView.getVisibility());

        player.play();
        // The loading indicator shows as soon as play is called, before preparation ends.
        assertEquals(View.VISIBLE, view.loadingIndicator.rootView.getVisibility());
        idleFor(400);
        assertTrue(player.isPlaying());
        assertEquals(AbsPlayerView.STATE_PLAYING, view.getPlayerState());
        assertEquals(View.GONE, view.posterView.getVisibility());
        // After 5 more seconds of virtual playback the indicator is gone, the duration text shows
        // 15000 ms formatted, and the position is at least 4,500 ms, a margin under the 5,000 ms
        // that passed.
        idleFor(5000);
        assertEquals(View.GONE, view.loadingIndicator.rootView.getVisibility());
        assertEquals(AdReportUtils.formatDuration(15000L), view.bottomBar.durationText.getText().toString());
        assertTrue(player.getCurrentPosition() >= 4500);

        // Seeks to 12,000 ms through the action dispatch, lets 600 ms pass, then taps play-pause
        // to pause.
        player.dispatch(PlayerActionSender.ACTION_SEEK, 12000, null);
        idleFor(600);
        view.bottomBar.playPauseButton.performClick();
        idleFor(100);
        assertFalse(player.isPlaying());
        assertEquals(AbsPlayerView.STATE_PAUSE, view.getPlayerState());
        assertTrue(player.getCurrentPosition() >= 12000);
        // The play time text shows the paused position in the same format as the duration.
        assertEquals(AdReportUtils.formatDuration(player.getCurrentPosition()), view.bottomBar.playTimeText.getText().toString());
    }

    @Test
    public void aVideoThatCannotBeReadShowsTheErrorView() {
        String url = "http://127.0.0.1/media/video-202.mp4";
        // Makes setting this URL as the data source throw IOException, so the player cannot start
        // it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("gone"));
        EmbeddedVodPlayer player = player(url);
        EmbeddedPlayerView view = player.getPlayerView();
        player.play();
        idleFor(100);
        assertEquals(View.VISIBLE, view.errorView.rootView.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vod_player_error_cannot_play),
                view.errorView.messageText.getText().toString());
        // On failure the error view takes the loading indicator's place and the player is not
        // playing.
        assertEquals(View.GONE, view.loadingIndicator.rootView.getVisibility());
        assertFalse(player.isPlaying());
    }
}
