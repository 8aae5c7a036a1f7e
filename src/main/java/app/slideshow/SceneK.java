/*
 * Builds template 1002's twelve-second composition from SceneParts. Each of the four photos is
 * full size and gets a 3000 ms slot starting at i * 3000. Within its slot it moves from right of
 * the canvas to the centre in 600 ms. The mask video and music are added last, spanning the whole
 * duration.
 */
package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1002: four photos, 3 s each, each sliding in from the right edge to the centre in
 * 600 ms. 12 s.
 */
public class SceneK {
    private static final int PHOTOS = 4;
    private static final int SLOT = 3000;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            // A centre x of 816 with width 544 puts the left edge at 544, the canvas's right edge,
            // so each photo starts wholly outside the canvas.
            XMLayout from = SceneParts.layout(SceneParts.WIDTH * 3 / 2, SceneParts.HEIGHT / 2,
                    SceneParts.WIDTH, SceneParts.HEIGHT);
            XMLayout to = SceneParts.target(from);
            // Only the centre changes, so the photo slides without resizing.
            to.centerPoint.set(SceneParts.WIDTH / 2, SceneParts.HEIGHT / 2);
            SceneParts.addPhoto(media, SceneParts.photoPath(templateId, imageList, i), from, i * SLOT, SLOT,
                    to, 600, XMAnimator.XMTimingFunctionType_EasingOut);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
