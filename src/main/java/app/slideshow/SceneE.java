package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1008: four photos that cross-fade: each starts 3 s after the previous one, fades in over
 * 500 ms and stays 500 ms into the next one's slot. 12.5 s.
 */
public class SceneE {
    private static final int PHOTOS = 4;
    private static final int SLOT = 3000;
    private static final int FADE = 500;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT + FADE;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            XMLayout from = SceneParts.fullCanvas();
            from.alpha = 0;
            XMLayout to = SceneParts.target(from);
            to.alpha = 1;
            SceneParts.addPhoto(media, SceneParts.photoPath(templateId, imageList, i), from, i * SLOT,
                    SLOT + FADE, to, FADE, XMAnimator.XMTimingFunctionType_Linear);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
