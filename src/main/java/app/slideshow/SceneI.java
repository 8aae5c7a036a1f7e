package app.slideshow;

import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

import java.util.ArrayList;

/**
 * Template 1000, "photo heart": three photos, 5 s each, every one settling from a 125% zoom to the
 * full canvas inside the template's heart overlay. 15 s with the template's music.
 */
public class SceneI {
    private static final int PHOTOS = 3;
    private static final int SLOT = 5000;

    public static ComposedMedia buildSlideshow(String templateId, ArrayList<PhotoInfo> imageList) {
        int duration = PHOTOS * SLOT;
        ComposedMedia media = SceneParts.container(duration);
        for (int i = 0; i < PHOTOS; i++) {
            XMLayout from = SceneParts.fullCanvas();
            from.scale = 1.25f;
            XMLayout to = SceneParts.target(from);
            to.scale = 1.0f;
            SceneParts.addPhoto(media, SceneParts.photoPath(templateId, imageList, i), from, i * SLOT, SLOT,
                    to, 1500, XMAnimator.XMTimingFunctionType_EasingOut);
        }
        SceneParts.addMask(media, templateId, duration);
        SceneParts.addMusic(media, templateId, duration);
        return media;
    }
}
