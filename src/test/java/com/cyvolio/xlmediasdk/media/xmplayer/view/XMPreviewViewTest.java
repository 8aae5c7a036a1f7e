/*
 * Exercises XMPreviewView with a composition under Robolectric. The test sets the data source,
 * enables display and calls onGLChanged with the surface size; an idle of the main looper then
 * delivers onPrepared. The controller's start, pause and resume show in isPlaying straight away,
 * while seek completion reaches the listener only after another idle. The second test checks that
 * a null data source posts nothing, both before a UI handler is set and after onGLDestroy.
 */
package com.cyvolio.xlmediasdk.media.xmplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmplayer.XMPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The magic preview: a composition set on the view is prepared on the surface, played, paused, resumed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMPreviewViewTest {
    /** The view keeps its handler weakly: its owner holds it, as the maker's screen does. */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Test
    public void previewPreparesPlaysPausesAndResumes() {
        XMPreviewView view = new XMPreviewView(RuntimeEnvironment.getApplication());
        view.setUIHandler(uiHandler);
        final List<String> events = new ArrayList<>();
        // Prepared, seek and error are recorded in arrival order. An unexpected error would show
        // up in the compared strings and fail the test.
        view.setOnListener(new XMPlayer.OnListener() {
            @Override
            public void onPrepared(XMPlayer player) {
                events.add("prepared");
            }

            @Override
            public void onCompletion(XMPlayer player) {
            }

            @Override
            public void onSeekComplete(XMPlayer player) {
                events.add("seek");
            }

            @Override
            public void onVideoSizeChanged(XMPlayer player, int width, int height) {
            }

            @Override
            public void onProgressUpdated(XMPlayer player, int progress) {
            }

            @Override
            public boolean onError(XMPlayer player, int what, int extra) {
                events.add("error");
                return true;
            }
        });
        ComposedMedia media = new ComposedMedia();
        media.setPixelSize(544, 960);
        view.setDataSource(media);
        view.setDisplay(true);
        // What the GL thread calls once the surface has its size.
        view.onGLChanged(544, 960);
        // The listener's events are read only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one prepared event and no error.
        assertEquals("[prepared]", events.toString());

        XMPlayer.XMPlayerController controller = view.getXMPlayerController();
        // isPlaying is checked right after each call, with no looper idle in between.
        controller.start();
        assertTrue(controller.isPlaying());
        controller.pause();
        assertFalse(controller.isPlaying());
        controller.resume();
        assertTrue(controller.isPlaying());
        // The seek callback arrives only after the looper runs again.
        controller.seekTo(500, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepared, seek]", events.toString());
    }

    @Test
    public void aNullSourceWithNoUIHandlerIsDropped() {
        XMPreviewView view = new XMPreviewView(RuntimeEnvironment.getApplication());
        // Before setUIHandler: the error has no thread to go to.
        view.setDataSource(null);

        view.setUIHandler(uiHandler);
        view.onGLDestroy();
        // After onGLDestroy has let the handler go.
        view.setDataSource(null);
        // An idle looper means neither setDataSource(null) call posted a message to the main
        // thread.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
