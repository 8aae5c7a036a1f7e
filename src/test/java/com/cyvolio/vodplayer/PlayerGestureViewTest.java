package com.cyvolio.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvolio.vodplayer.basic.view.EmbeddedPlayerView;
import com.cyvolio.vodplayer.basic.view.PlayerGestureView;
import com.cyvolio.vodplayer.bean.VodParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.base.AppContext;
import lib.player.vod.basic.ui.GestureDelegate;
import lib.player.vod.basic.ui.ViewListener;
import shared.player.vod.device.DeviceSettings;

/**
 * The gesture overlay of a player view: a sideways drag seeks
 * on release, an upright drag on the right half sets the volume and on the left half the
 * window's brightness, a whole view height spanning the whole range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerGestureViewTest {

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x1, y1, 0));
        idleFor(600);
    }

    @Test
    public void aSidewaysDragSeeksAndUprightDragsSetVolumeAndBrightness() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        String url = "http://127.0.0.1/media/video-301.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout item = new FrameLayout(activity);
        activity.setContentView(item);
        EmbeddedVodPlayer player = new EmbeddedVodPlayer(item);
        VodParam param = new VodParam();
        param.playUrl = url;
        player.setVodParam(param);
        player.play();
        idleFor(400);

        EmbeddedPlayerView view = player.getPlayerView();
        PlayerGestureView gestures = new PlayerGestureView(activity);
        // As initViews joins a gesture view its layout holds (no layout of the app holds one).
        view.gestureView = gestures;
        gestures.setViewListener(new ViewListener(view));
        gestures.setDelegate(new GestureDelegate(view));
        view.setGestureControlEnable(true);
        gestures.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gestures.layout(0, 0, 300, 400);

        // 150 px of a 300 px view is half of the 30 s video.
        long before = player.getCurrentPosition();
        drag(gestures, 100, 200, 250, 205);
        assertTrue(player.getCurrentPosition() >= before + 15000);
        assertEquals(before + 15000, (long) gestures.positionProgress.getProgress());
        assertEquals(View.GONE, gestures.positionLayout.getVisibility());

        // Up by half the height on the right half: half the volume range more.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        drag(gestures, 250, 300, 255, 100);
        assertEquals(Math.min(max, Math.round(max / 2f)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Down by the whole height on the left half: the window goes to its darkest.
        drag(gestures, 60, 60, 65, 390);
        assertEquals(0, DeviceSettings.INSTANCE.getWindowBrightness(activity));
        assertEquals(0, gestures.brightnessProgress.getProgress());
    }
}
