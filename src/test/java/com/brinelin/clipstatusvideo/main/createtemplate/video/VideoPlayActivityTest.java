/*
 * Opens VideoPlayActivity on a file path and reads the path and play state from the shadow
 * VideoView. Clicks on the root view toggle between pause and play, and the close button finishes
 * the screen. A path with no file behind it leaves the player without a source.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import com.brinelin.clip.status.video.R;

/** A local video plays from its path; a tap pauses and resumes it, close leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayActivityTest {

    /**
     * The path goes under the literal key "file_path", while the source uses the EXTRA_FROM
     * constant.
     */
    private VideoPlayActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("file_path", path).putExtra(VideoPlayActivity.EXTRA_FROM, "gallery");
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void theVideoPlaysAndATapPausesAndResumesIt() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file holds 1024 zero bytes; the test reads only the path and play state the
            // shadow records.
            out.write(new byte[1024]);
        }
        VideoPlayActivity activity = open(video.getPath());

        assertEquals(video.getPath(), shadowOf(activity.videoView).getVideoPath());
        assertTrue(activity.videoView.isPlaying());

        View page = activity.findViewById(R.id.play_root_view);
        // The first click pauses and shows playStateView; the second resumes and hides it as GONE.
        page.performClick();
        assertFalse(activity.videoView.isPlaying());
        assertEquals(View.VISIBLE, activity.playStateView.getVisibility());
        page.performClick();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(View.GONE, activity.playStateView.getVisibility());

        activity.findViewById(R.id.close_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingFileGivesThePlayerNoSource() {
        VideoPlayActivity activity = open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getPath());
        // For a missing file no video path is ever set on the player.
        assertNull(shadowOf(activity.videoView).getVideoPath());
    }
}
