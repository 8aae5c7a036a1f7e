package com.cyvolio.xlmediasdk.media.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joining two small clips. Robolectric's extractor serves each clip's bytes as one video sample
 * and its muxer writes each sample's bytes as they come, so the output has one sample per clip.
 * (That extractor puts a sample at the buffer's position rather than at offset 0, so only the
 * first clip's bytes come out exactly.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MutilMediaMuxerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetExtractor() {
        ShadowMediaExtractor.reset();
    }

    private String clip(String name, byte[] sample) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), sample);
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), video, sample);
        return file.getPath();
    }

    @Test
    public void twoClipsAreJoinedInOrderWithProgressToTheEnd() throws Exception {
        byte[] first = {1, 2, 3, 4};
        byte[] second = {5, 6, 7};
        List<String> clips = Arrays.asList(clip("a.mp4", first), clip("b.mp4", second));
        File out = new File(folder.getRoot(), "joined.mp4");
        final List<String> events = new ArrayList<>();

        long endUs = MutilMediaMuxer.ComposeVideo(clips, out.getPath(), new MutilMediaMuxer.Listener() {
            @Override
            public void OnProgress(int percent) {
                events.add(String.valueOf(percent));
            }

            @Override
            public void OnError() {
                events.add("error");
            }

            @Override
            public void OnComplete() {
                events.add("complete");
            }
        });

        assertTrue(endUs > 0);
        assertEquals("0", events.get(0));
        assertEquals(Arrays.asList("100", "complete"), events.subList(events.size() - 2, events.size()));
        byte[] joined = Files.readAllBytes(out.toPath());
        assertEquals(first.length + second.length, joined.length);
        assertArrayEquals(first, Arrays.copyOf(joined, first.length));
    }

    @Test
    public void eachClipStartsRightAfterTheOneBefore() throws Exception {
        List<String> clips = Arrays.asList(clip("a.mp4", new byte[]{1}), clip("b.mp4", new byte[]{2}),
                clip("c.mp4", new byte[]{3}));
        File out = new File(folder.getRoot(), "joined.mp4");

        // A one-frame clip without audio ends 100 µs after its frame, the first after its 23 ms
        // audio slot: frames at 0, 23,000 and 23,100 µs, the join ending at 23,200 µs.
        assertEquals(23200L, MutilMediaMuxer.ComposeVideo(clips, out.getPath(), null));
    }
}
