/*
 * Builds slideshow compositions from template ids under Robolectric and inspects the resulting
 * ComposedMedia: canvas size, total duration and the paths of its image, video and audio layers.
 * The photos helper makes numbered PhotoInfo entries whose crop paths are what the templates are
 * expected to place. The paths helper collects the layer paths of one data type in layer order.
 * The tests cover a full photo set, no photos, a null photo, and nine templates checked so that
 * each image layer ends within its composition.
 */
package app.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;

import core.app.feature.main.magic.config.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A template id and the user's photos turned into the composition the media engine plays and
 * writes: the 544x960 canvas, the photos in slot order, the template's overlay and music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideshowTemplatesTest {

    /**
     * Photo i gets original path p<i>.jpg and crop path magic_status_<i>.jpg; the tests assert
     * that the crop path, not the original, is what a template places.
     */
    private static ArrayList<PhotoInfo> photos(int count) {
        ArrayList<PhotoInfo> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            PhotoInfo photo = new PhotoInfo(String.valueOf(i), "/sdcard/DCIM/p" + i + ".jpg");
            photo.mCropImagePath = "/cache/crop_photo/magic_status_" + i + ".jpg";
            list.add(photo);
        }
        return list;
    }

    /**
     * Keeps layer order, so index 0 is the first layer of that type, not layer 0 of the
     * composition.
     */
    private static List<String> paths(ComposedMedia media, int dataType) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < media.getMediaObjectNum(); i++) {
            MediaObject object = media.getMediaObject(i);
            if (object.getDataType() == dataType) {
                paths.add(object.getPath());
            }
        }
        return paths;
    }

    @Test
    public void photoHeartTemplateShowsTheCroppedPhotosInOrderOverItsOverlayAndMusic() {
        ComposedMedia media = SceneI.buildSlideshow("1000", photos(3));

        assertEquals(544, media.width);
        assertEquals(960, media.height);
        // Three photos at 5000 ms each fill 0–5000, 5000–10000 and 10000–15000, which gives this
        // 15000 ms total.
        assertEquals(15000, media.getTimeLayout().duration);
        List<String> images = paths(media, MediaObject.DATA_TYPE_IMAGE);
        assertEquals(3, images.size());
        assertEquals("/cache/crop_photo/magic_status_1.jpg", images.get(0));
        assertEquals("/cache/crop_photo/magic_status_3.jpg", images.get(2));
        // Template assets sit in a folder named by the template id under the base dir, next to the
        // template's overlay and music.
        String dir = PathConfig.getBaseDir() + "1000/";
        assertEquals(dir + "maskVideo.mp4", paths(media, MediaObject.DATA_TYPE_VIDEO).get(0));
        assertEquals(dir + "music.m4a", paths(media, MediaObject.DATA_TYPE_AUDIO).get(0));
        // Each photo has its own 5 s slot, one after another.
        assertEquals(5000, media.getMediaObject(1).getTimeLayout().startTime);
        assertEquals(5000, media.getMediaObject(1).getTimeLayout().duration);
    }

    @Test
    public void withoutPhotosTheTemplatesOwnSamplesArePreviewed() {
        String dir = PathConfig.getBaseDir() + "1000/";
        // A null photo list makes the template show its own numbered samples, 1.jpg onward, from
        // its folder.
        List<String> images = paths(SceneI.buildSlideshow("1000", null), MediaObject.DATA_TYPE_IMAGE);
        assertEquals(dir + "1.jpg", images.get(0));
        assertEquals(dir + "3.jpg", images.get(2));

        // Template 1004 is built by SlideshowTemplate and reads its samples under getRootDir, not
        // getBaseDir.
        List<String> countdown = paths(SlideshowTemplate.buildSlideshow("1004", null), MediaObject.DATA_TYPE_IMAGE);
        assertEquals(PathConfig.getRootDir() + "1004/1.jpg", countdown.get(0));
    }

    @Test
    public void aMissingPhotoLeavesItsSlotEmptyInsteadOfFailing() {
        ArrayList<PhotoInfo> two = photos(2);
        // Template 1000 has three slots: slot 0 gets the null and becomes "", slot 1 gets photo 2,
        // and slot 2 lies past the two-item list, so it is "" as well.
        two.set(0, null);
        List<String> images = paths(SceneI.buildSlideshow("1000", two), MediaObject.DATA_TYPE_IMAGE);
        assertEquals("", images.get(0));
        assertEquals("/cache/crop_photo/magic_status_2.jpg", images.get(1));
        assertEquals("", images.get(2));
    }

    @Test
    public void everyPhotoOfEveryTemplateEndsWithinItsComposition() {
        // Each scene gets six photos and 1004 gets eleven, so every one of its slots is filled.
        ComposedMedia[] all = {
                SceneA.buildSlideshow("1007", photos(6)), SceneB.buildSlideshow("1005", photos(6)),
                SceneE.buildSlideshow("1008", photos(6)), SceneF.buildSlideshow("1012", photos(6)),
                SceneH.buildSlideshow("1014", photos(6)), SceneI.buildSlideshow("1000", photos(6)),
                SceneK.buildSlideshow("1002", photos(6)), SceneN.buildSlideshow("1015", photos(6)),
                SlideshowTemplate.buildSlideshow("1004", photos(11))};
        for (ComposedMedia media : all) {
            assertEquals(544, media.width);
            assertEquals(960, media.height);
            int end = media.getTimeLayout().duration;
            for (int i = 0; i < media.getMediaObjectNum(); i++) {
                MediaObject object = media.getMediaObject(i);
                if (object.getDataType() == MediaObject.DATA_TYPE_IMAGE) {
                    // A layer ends at startTime + duration, and ending exactly at the
                    // composition's duration passes.
                    int layerEnd = object.getTimeLayout().startTime + object.getTimeLayout().duration;
                    // The message names the path and both times, so a failing layer can be found.
                    assertTrue(object.getPath() + " ends at " + layerEnd + " after " + end, layerEnd <= end);
                }
            }
        }
    }
}
