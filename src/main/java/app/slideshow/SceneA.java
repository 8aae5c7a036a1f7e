/*
 * Builds template 1007's nine-second composition from SceneParts. Each of the three photos gets
 * its own 3000 ms slot and animates from a start layout to a copy made by SceneParts.target. The
 * template's mask video and music then run for the whole length. Photos come from imageList, or
 * from the template's samples when imageList is null.
 */
package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1007: three photos, 3 s each, each turning in from a quarter turn at half size to
 * upright and full size in 800 ms. 9 s.
 */
public class SceneA {
    private static final int PHOTOS = 3;
    private static final int SLOT = 3000;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            XMLayout from = SceneParts.fullCanvas();
            from.rotationZ = 90;
            from.scale = 0.5f;
            // The copy keeps the quarter turn and half size set just above, and the next two lines
            // reset them, so rotation and scale are the only values animated.
            XMLayout to = SceneParts.target(from);
            to.rotationZ = 0;
            to.scale = 1.0f;
            // Photo i starts at i * 3000, so photo 2 runs from 6000 to 9000 and ends with the
            // composition.
            SceneParts.addPhoto(media, SceneParts.photoPath(templateId, imageList, i), from, i * SLOT, SLOT,
                    to, 800, XMAnimator.XMTimingFunctionType_EasingOut);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
