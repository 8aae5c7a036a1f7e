/*
 * Builds template 1015's fifteen-second composition from SceneParts. Each of the five photos gets
 * a 3000 ms slot at i * 3000 and shrinks from an oversized layout to the canvas size, keeping the
 * same centre. The template's mask video and music span all 15000 ms.
 */
package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1015: five photos, 3 s each, each slowly pulled back from 130% of the canvas to the
 * canvas over its whole slot. 15 s.
 */
public class SceneN {
    private static final int PHOTOS = 5;
    private static final int SLOT = 3000;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            // Integer division gives 707x1248: 544 * 13 = 7072, and dividing by 10 drops the 0.2,
            // while 960 * 13 / 10 is exactly 1248.
            XMLayout from = SceneParts.layout(SceneParts.WIDTH / 2, SceneParts.HEIGHT / 2,
                    SceneParts.WIDTH * 13 / 10, SceneParts.HEIGHT * 13 / 10);
            XMLayout to = SceneParts.target(from);
            to.width = SceneParts.WIDTH;
            to.height = SceneParts.HEIGHT;
            // Passing SLOT as animMs with linear timing makes the zoom last the photo's whole
            // slot, so no photo holds still.
            SceneParts.addPhoto(media, SceneParts.photoPath(templateId, imageList, i), from, i * SLOT, SLOT,
                    to, SLOT, XMAnimator.XMTimingFunctionType_Linear);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
