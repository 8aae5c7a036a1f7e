/*
 * Drives MediaFormater, the export formatter, under Robolectric and checks what its listener
 * hears. One test builds a one-image composition, runs the export on the formatter's worker
 * thread, and reads the recorded events only after the worker has been joined and the main looper
 * idled. The callbacks reach the main thread, so they are in the list only after that idle. The
 * other test checks the not-ready error and two static helpers: one decides whether a composition
 * has sound, the other turns a position into a percentage.
 */
package com.cyvolio.xlmediasdk.media.xmformater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.XMAudioObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMImageObject;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The export as the publish screen starts it, followed to its end: the muxer never starts (the
 * codec gives no input surface, so no video track comes) and the file is the one the engine wrote;
 * 100 comes once, just before the completion, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaFormaterTest {
    /**
     * Each test gets a fresh directory for the output file, and the directory is removed after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportEndsWithTheEnginesFileAfterProgress100() throws Exception {
        ComposedMedia media = new ComposedMedia();
        media.setPixelSize(544, 960);
        XMTimeLayout time = new XMTimeLayout();
        // 3000 is the composition length that progress is measured against.
        time.duration = 3000;
        media.setTimeLayout(time);
        media.addSubMediaObject(new XMImageObject("/photos/1.jpg"));
        // Each callback is recorded as a string, so the tests can assert both the order of events
        // and how often each one came.
        final List<String> events = new ArrayList<>();
        MediaFormater formatter = new MediaFormater();
        formatter.setListener(new MediaFormater.Listener() {
            @Override
            public void onProgress(MediaFormater f, int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onComplete(MediaFormater f, String path) {
                events.add("complete");
            }

            @Override
            public void onError(MediaFormater f, int error) {
                events.add("error " + error);
            }
        });
        formatter.setDataSource(media);
        formatter.setFrameRate(15);
        File out = new File(folder.getRoot(), "magic.mp4");
        // The stand-in reports no size for the composition: its pixel size is taken.
        formatter.init(out.getPath(), (int) media.getWidth(), (int) media.getHeight(), 1024 * 1536);
        // The width comes from the init argument.
        assertEquals(544, formatter.mWidth);
        formatter.start();
        // The thread handle is read after start(). The join has a 20-second bound, so a hung
        // export fails the isAlive assertion instead of blocking the test run.
        Thread worker = formatter.mThread;
        worker.join(20000);
        assertFalse(worker.isAlive());
        // Callbacks posted to the main looper run only when it is idled, so the events list is
        // complete only after this line.
        shadowOf(Looper.getMainLooper()).idle();

        // Progress 100 must be second to last and completion last. The next line checks that 100
        // was reported exactly once.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("complete", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("progress 100"::equals).count());
        assertTrue(out.length() > 0);
    }

    @Test
    public void notReadyIsReportedAndSoundAndProgressFollowTheComposition() {
        final List<Integer> errors = new ArrayList<>();
        MediaFormater formatter = new MediaFormater();
        formatter.setListener(new MediaFormater.Listener() {
            @Override
            public void onProgress(MediaFormater f, int progress) {
            }

            @Override
            public void onComplete(MediaFormater f, String path) {
            }

            @Override
            public void onError(MediaFormater f, int error) {
                errors.add(error);
            }
        });
        // start() is called with no data source and no init. Its ERROR_NOT_READY reaches onError
        // only once the main looper has been idled.
        formatter.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaFormater.ERROR_NOT_READY, (int) errors.get(0));

        ComposedMedia media = new ComposedMedia();
        // An empty composition has no sound. Adding an audio object makes hasAudio true, and its
        // volume 0 makes it false again, so hasAudio looks at the volume as well as at whether
        // audio is present.
        assertFalse(MediaFormater.hasAudio(media));
        XMAudioObject music = new XMAudioObject("/m.m4a");
        media.addSubMediaObject(music);
        assertTrue(MediaFormater.hasAudio(media));
        music.setVolume(0);
        assertFalse(MediaFormater.hasAudio(media));

        // The position is in microseconds and the duration in milliseconds: 1,500,000 µs is 1,500
        // ms, half of 3,000, so the result is 50.
        assertEquals(50, MediaFormater.progressOf(1500000, 3000));
        // 100 is kept for the end of the export.
        assertEquals(99, MediaFormater.progressOf(3000000, 3000));
        // A negative position gives 0 rather than a negative percentage.
        assertEquals(0, MediaFormater.progressOf(-1, 3000));
    }
}
